/*
 * Shared crawler helpers: a static cookie map, a fresh browser-like header map on each call, and a
 * pause counted in whole seconds.
 */
package Butil;

import java.util.HashMap;
import java.util.Map;

public class Bspider {

    // kept between requests
    public static Map<String, String> cookies = new HashMap<String, String>();

    public static Map<String, String> getDefaultHeaders() {
        // A new map is built on each call, so a caller may change its copy without touching anyone
        // else's.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36");
        headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        headers.put("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8");
        return headers;
    }

    // seconds
    public static void sleep(int seconds) {
        try {
            // The long literal makes the product a long, so large second counts don't overflow
            // int; an interrupt is printed and the pause ends early.
            Thread.sleep(seconds * 1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
