/*
 * Tests build one server, add pages with chained page() calls, point the code under test at root
 * or at the fixed hosts through proxy() and https(), run it inside out() to capture its output,
 * then read log and call stop() in finally. The proxy properties and the swapped output streams
 * apply to the whole JVM, so tests that use them interfere if run in parallel.
 */
package Dtest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper: a small HTTP server on 127.0.0.1 that answers each path with its page (404
 * otherwise) and logs "METHOD URI BODY" for every request. proxy() and https() send the
 * programs' fixed http and https hosts to it.
 */
public class Tserver implements HttpHandler {
    /**
     * Static because the URL stream handler factory can be installed only once per JVM; later
     * servers just repoint this field.
     */
    static String httpsRoot = null;

    public HttpServer server;
    public String root;
    /**
     * Keyed by path without its query string; tests put raw bytes here directly for bodies that
     * aren't utf-8.
     */
    public Map<String, byte[]> pages = new HashMap<String, byte[]>();
    /**
     * Synchronized because handle runs on server threads while the test reads the list.
     */
    public List<String> log = Collections.synchronizedList(new ArrayList<String>());

    public Tserver() throws IOException {
        // Port 0 lets the system pick a free port, which root then records.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Tserver page(String path, String body) {
        pages.put(path, body.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public void handle(HttpExchange ex) throws IOException {
        URI u = ex.getRequestURI();
        // The body is read before replying, so POST data shows up in the log, as in "POST /x
        // &k=v".
        log.add(ex.getRequestMethod() + " " + u + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        // as the request line gives it: "//api/x" stays, a proxy's "http://host/x" gives "/x"
        byte[] page = pages.get((u.getScheme() == null ? u.toString() : u.getRawPath()).split("\\?")[0]);
        // A length of -1 sends the 404 with no body.
        ex.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : page.length);
        if (page != null)
            ex.getResponseBody().write(page);
        ex.close();
    }

    public String logged() {
        return String.join("\n", log);
    }

    // every http request, the fixed hosts' too, goes through this server as its proxy
    public Tserver proxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return this;
    }

    // every https URL is answered by this server over http
    public Tserver https() {
        // setURLStreamHandlerFactory throws if called twice, so it is installed only on the first
        // call.
        if (httpsRoot == null)
            URL.setURLStreamHandlerFactory(p -> !p.equals("https") ? null : new URLStreamHandler() {
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL(httpsRoot + url.getFile()).openConnection();
                }
            });
        httpsRoot = root;
        return this;
    }

    public void stop() {
        // Clearing these lets later requests reach their hosts directly; the https handler stays
        // installed.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
        server.stop(0);
    }

    // what r prints on System.out and System.err
    public static String out(Runnable r) {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush in utf-8, and both streams share one buffer, so output and stack traces appear
        // in the order they were written.
        PrintStream p = new PrintStream(buffer, true, StandardCharsets.UTF_8);
        System.setOut(p);
        System.setErr(p);
        try {
            r.run();
        } finally {
            // Restoring in finally means an exception from r can't leave the output captured.
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
