/*
 * Prints four Tkey strings through its print method, mixing field reads and getters.
 */
package AlleTia;

public class Tmain {
    public static void main(String args[])
    {
        Tkey k=new Tkey();
        k.print(k.string1);
        k.print(k.getString2());
        k.print(k.getString1());
        k.print(k.string3);
    }
}
