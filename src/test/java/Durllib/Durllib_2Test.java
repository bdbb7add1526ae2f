/*
 * Tests Durllib_2 against Tserver contexts: gzip decoding with a chosen charset, the POST body and
 * cookie, Set-Cookie joining, download skipping, and %u unescaping.
 */
package Durllib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Dtest.Tserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Durllib_2Test {

    @Test
    void getUnzipsAndDecodesWithFromEncoding() throws Exception {
        Tserver server = new Tserver();
        // A custom context is used here because the answer needs a Content-Encoding header.
        server.server.createContext("/gz", ex -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            // gb2312 bytes prove that fromEncoding, and not the utf-8 default, decodes the text.
            gzip.write("成绩".getBytes("gb2312"));
            gzip.close();
            ex.getResponseHeaders().add("Content-Encoding", "gzip");
            ex.sendResponseHeaders(200, bytes.size());
            ex.getResponseBody().write(bytes.toByteArray());
            ex.close();
        });
        try {
            // The charset is static and shared, so it is reset in finally.
            Durllib_2.fromEncoding = "gb2312";
            assertEquals("成绩", Durllib_2.GET(server.root + "/gz"));
        } finally {
            Durllib_2.fromEncoding = "utf-8";
            server.stop();
        }
    }

    @Test
    void postSendsBodyAndCookieAndGetCookieJoinsTheSetCookies() throws Exception {
        Tserver server = new Tserver();
        server.server.createContext("/echo", ex -> {
            // Echoes the Cookie header and the body joined by '|', and sets two cookies, one of
            // them with attributes.
            byte[] body = (ex.getRequestHeaders().getFirst("Cookie") + "|" + new String(ex.getRequestBody().readAllBytes())).getBytes();
            ex.getResponseHeaders().add("Set-Cookie", "a=1; Path=/");
            ex.getResponseHeaders().add("Set-Cookie", "b=2");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        try {
            // The cookie argument arrives as the Cookie header, and the body comes through
            // unchanged.
            assertEquals("s=1|&k=v", Durllib_2.POST(server.root + "/echo", "&k=v", "s=1"));
            assertEquals("a=1; b=2", Durllib_2.getCookie(server.root + "/echo", "GET"));
            // Nothing listens on port 1, and the failed connection yields "" instead of an
            // exception.
            assertEquals("", Durllib_2.getCookie("http://127.0.0.1:1/", "GET"));
        } finally {
            server.stop();
        }
    }

    @Test
    void downloadKeepsAnExistingFileUnlessOverwrite(@TempDir Path dir) throws Exception {
        Tserver server = new Tserver().page("/img.jpg", "new");
        // The sub folder doesn't exist yet, so download must create it.
        String file = dir + File.separator + "sub" + File.separator + "img.jpg";
        try {
            Durllib_2.download(server.root + "/img.jpg", file, false);
            assertEquals("new", Files.readString(Path.of(file)));
            Files.writeString(Path.of(file), "old");
            // With overwrite false, the existing "old" file is kept.
            Durllib_2.download(server.root + "/img.jpg", file, false);
            assertEquals("old", Files.readString(Path.of(file)));
            Durllib_2.download(server.root + "/img.jpg", file, true);
            assertEquals("new", Files.readString(Path.of(file)));
            // the kept file costs no request
            assertEquals(2, server.log.size());
        } finally {
            server.stop();
        }
    }

    @Test
    void unicode2utf8TurnsEscapesIntoCharacters() {
        // %20 is not a %u escape and stays; "%u00241" uses only four hex digits, so the 1 is left
        // after the '$'.
        assertEquals("宋茜%20$1", Durllib_2.unicode2utf8("%u5B8B%u831C%20%u00241"));
    }
}
