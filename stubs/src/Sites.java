/*
 * Stand-in for the crawled sites (www.mzitu.com, 1940k.com, btdiggs.com, ... see stubs/hosts),
 * which no machine here reaches. It serves saved pages: the answer to http(s)://HOST/PATH is the
 * file FOLDER/HOST/PATH, the path as the request line gives it and the query left out (a folder
 * answers with its index.html, 404 where there is no file), to GET and POST alike. It listens on
 * 127.0.0.1, port 80 for http and 443 for https, with the self-signed certificate in stubs/stubs.p12.
 * It gzips an answer when the request accepts gzip, sets a session cookie when the request brings
 * none, and prints one line a request: the method, the URL with its query and a POST's body.
 *
 * java Sites FOLDER KEYSTORE
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Sites {

    static File folder;

    public static void main(String[] args) throws Exception {
        folder = new File(args[0]);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", ex -> answer(ex, "http"));
        http.start();

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(args[1]), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", ex -> answer(ex, "https"));
        https.start();
        System.out.println("sites: serving " + folder + " on 127.0.0.1:80 and :443");
    }

    static void answer(HttpExchange ex, String scheme) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        // the path as the request line gives it: "//api/x" stays "//api/x"
        String uri = ex.getRequestURI().toString();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(ex.getRequestMethod() + " " + scheme + "://" + host + uri + (body.isEmpty() ? "" : " " + body));

        File file = new File(new File(folder, host), uri.split("\\?")[0]);
        if (file.isDirectory())
            file = new File(file, "index.html");
        if (ex.getRequestHeaders().getFirst("Cookie") == null)
            ex.getResponseHeaders().add("Set-Cookie", "session=" + UUID.randomUUID() + "; Path=/");
        if (!file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] page = Files.readAllBytes(file.toPath());
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(zipped);
            gzip.write(page);
            gzip.close();
            page = zipped.toByteArray();
            ex.getResponseHeaders().add("Content-Encoding", "gzip");
        }
        ex.sendResponseHeaders(200, page.length);
        ex.getResponseBody().write(page);
        ex.close();
    }
}
