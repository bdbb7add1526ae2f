/*
 * Holds three strings at package, private and public access; getters expose two, and print writes
 * one line to standard output.
 */
package AlleTia;

public class Tkey {
    String string1 = "string1";
    private String string2 = "string2";
    public String string3 = "string3";

    public String getString1() {
        return string1;
    }

    public String getString2() {
        return string2;
    }

    public void print(String s) {
        System.out.println(s);
    }
}
