/*
 * Checks how Dsoup handles 403 answers, using two handlers added to a Tserver's HttpServer that
 * count what reaches them. Dsoup.cookies is static and shared, so it is reset first; the sid
 * cookie kept from /once then shows up on every /never request.
 */
package Melrafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Dtest.Tserver;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class DsoupTest {

    @Test
    void retriesAfter403KeepingCookiesAndGivesUpAfterFive() throws Exception {
        Tserver server = new Tserver();
        AtomicInteger count = new AtomicInteger();
        StringBuilder seen = new StringBuilder();
        // 403 on the first request, then the page with a cookie
        server.server.createContext("/once", ex -> {
            ex.getResponseHeaders().add("Set-Cookie", "sid=7");
            byte[] body = "<p>ok</p>".getBytes();
            ex.sendResponseHeaders(count.getAndIncrement() == 0 ? 403 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.server.createContext("/never", ex -> {
            count.incrementAndGet();
            seen.append(ex.getRequestHeaders().getFirst("Referer")).append(" ").append(ex.getRequestHeaders().getFirst("Cookie"));
            // A length of -1 sends the 403 with no body.
            ex.sendResponseHeaders(403, -1);
            ex.close();
        });
        try {
            Dsoup.cookies = new HashMap<String, String>();
            assertTrue(Dsoup.getHtml(server.root + "/once").contains("<p>ok</p>"));
            // Three requests reached /once in all, and the cookie from its answers was kept.
            assertEquals(3, count.get());
            assertEquals("7", Dsoup.cookies.get("sid"));

            // Reset so the next count covers /never alone.
            count.set(0);
            assertNull(Dsoup.get(server.root + "/never"));
            // One request plus five retries, after which get gives null.
            assertEquals(6, count.get());
            // the kept cookie and the url as Referer go with each request
            assertEquals((server.root + "/never sid=7").repeat(6), seen.toString());
        } finally {
            server.stop();
        }
    }
}
