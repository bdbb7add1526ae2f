/*
 * An ordered map of one item's fields, filled by name and then printed or turned into a url
 * argument string. The constructor fixes the key order with null values, set fills them in, and
 * toUrlArgument skips any field still null.
 */
package Dutil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One item's named fields, in the order of the names given. A first name "null" stands for the
 * whole match and is no field.
 */
public class Dattribute extends LinkedHashMap<String, Object> {

    public Dattribute(String[] properties) {
        for (int i = 0; i < properties.length; i++) {
            // Only index 0 is checked, so a "null" name at a later position becomes an ordinary
            // key.
            if (i == 0 && properties[i].equals("null"))
                continue;
            // Putting the keys in first fixes the iteration order to the order of the names,
            // whatever order set is later called in.
            put(properties[i], null);
        }
    }

    public void set(String name, Object value) {
        // A name that was not given to the constructor is added at the end.
        put(name, value);
    }

    public void print() {
        for (Map.Entry<String, Object> entry : entrySet()) {
            System.out.println("\t" + entry.getKey() + ":" + entry.getValue());
        }
    }

    // "&name=value" for each field that has a value, the value url-encoded in utf-8
    public String toUrlArgument() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : entrySet()) {
                // Every pair starts with '&', so the result begins with one; for example url "a b"
                // gives "&url=a+b".
                if (entry.getValue() != null)
                    sb.append("&").append(entry.getKey()).append("=")
                            .append(URLEncoder.encode(entry.getValue().toString(), "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
