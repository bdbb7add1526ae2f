/*
 * Static helpers that print arrays, lists, strings and maps to standard output, one item per line,
 * each prefixed with a running index.
 */
package Dutil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class Dprint {
    public static void printArray(Object[]strArr, Integer st, Integer sp) {
        st = st==null ? 0 : st;
        sp = sp==null ? strArr.length : sp;
        // Null bounds default to the whole array, and the min/max swap lets callers pass bounds in
        // either order, so st=5, sp=2 prints indices 2 to 4.
        int min = st > sp ? sp : st;
        int max = min == sp ? st : sp;
        for (int i=min; i<max; i++)
            System.out.println(i + ": " + strArr[i]);
    }

    public static void print(ArrayList<?>al){

        int i =0;
        Iterator<?>it = al.iterator();
        while(it.hasNext()){
            System.out.println(i++ +":\t"+it.next().toString());
        }

    }
    public static void print(String tmp){
        System.out.println(tmp);
    }

    public static void printMap(Map<Object, Object>map){
        int i = 0;
        // Lines follow the map's own iteration order and are numbered from 0.
        Iterator<Map.Entry<Object, Object>> it = map.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<Object, Object> entry = it.next();
            System.out.println( i + "\t" +entry.getKey() +":"+entry.getValue());
            i++;
        }

    }
}
