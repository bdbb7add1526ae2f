/*
 * Runs an SQL statement through a remote HTTP SQL manager by form-posting it with Durllib_2.
 */
package Dutil;

import Durllib.Durllib_2;

import java.io.IOException;
import java.net.URLEncoder;

public class Dsql {

    // posts project and sql, form-encoded, to the SQL manager at link and returns its answer
    public static String execute(String link, String project, String sql) throws IOException {
        // Both values are url-encoded, so "a b;" goes as "a+b%3B"; a null project or sql throws.
        String data = "&project=" + URLEncoder.encode(project, "utf-8") + "&sql=" + URLEncoder.encode(sql, "utf-8");
        return Durllib_2.POST(link, data);
    }
}
