/*
 * Sends GET and POST requests through HttpURLConnection, decodes the answers, downloads files and
 * collects cookies. open builds each connection, percent-encoding non-ascii characters and copying
 * the shared RequestProperty headers and the redirect setting onto it; read then drains the
 * connection and unzips gzip answers. GET, POST and download all pass through these two, so a
 * change to the static fields affects every later request in the program.
 */
package Durllib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * HttpURLConnection wrapper. Its settings are static and shared by every caller.
 */
public class Durllib_2 {

    // sent with every request
    public static Map<String, String> RequestProperty = new LinkedHashMap<String, String>();
    // the charset that answers are decoded with
    public static String fromEncoding = "utf-8";
    /**
     * open reads this for each new connection, so a change reaches only connections opened after
     * it.
     */
    public static boolean autoFollowRedirects = true;

    static {
        RequestProperty.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36");
        // The empty referer is still set as a property on every connection.
        RequestProperty.put("referer", "");
    }

    // non-ascii characters are percent-encoded in utf-8
    static HttpURLConnection open(String url, String method) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Walks by code point rather than by char, so a character outside the BMP is encoded whole
        // instead of as two surrogate halves; a Chinese character becomes three %XX bytes.
        for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
            String c = new String(Character.toChars(url.codePointAt(i)));
            // Only non-ascii is encoded, so the url's own '?', '&', '/' and existing % escapes
            // pass unchanged.
            sb.append(c.charAt(0) < 128 ? c : URLEncoder.encode(c, "utf-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(sb.toString()).openConnection();
        connection.setRequestMethod(method);
        connection.setInstanceFollowRedirects(autoFollowRedirects);
        for (Map.Entry<String, String> entry : RequestProperty.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
        return connection;
    }

    static byte[] read(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        // Only the gzip content encoding is unwrapped; any other encoding comes back as the raw
        // bytes.
        if ("gzip".equalsIgnoreCase(connection.getContentEncoding()))
            in = new GZIPInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        in.close();
        return out.toByteArray();
    }

    public static String GET(String url) throws IOException {
        // The bytes are decoded with fromEncoding, whatever charset the answer declares.
        return new String(read(open(url, "GET")), fromEncoding);
    }

    public static String POST(String url, String data) throws IOException {
        return POST(url, data, null);
    }

    public static String POST(String url, String data, String cookie) throws IOException {
        HttpURLConnection connection = open(url, "POST");
        // A null or empty cookie adds no header, which leaves any Cookie set in RequestProperty in
        // force.
        if (cookie != null && !cookie.isEmpty())
            connection.setRequestProperty("Cookie", cookie);
        // data is sent as given, so it must already be form-encoded, as Dsql and
        // Dattribute.toUrlArgument build it.
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Output must be enabled before getOutputStream is called; writing the body is what sends
        // the request.
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(data.getBytes("utf-8"));
        out.close();
        return new String(read(connection), fromEncoding);
    }

    // an existing file is kept unless overwrite
    public static void download(String url, String file, boolean overwrite) throws IOException {
        File f = new File(file);
        // Returning before open means that a kept file costs no network request.
        if (f.exists() && !overwrite)
            return;
        // The whole answer is read before the file is opened, so a failed request writes nothing.
        byte[] bytes = read(open(url, "GET"));
        if (f.getParentFile() != null)
            f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(bytes);
        out.close();
    }

    // the cookies that the answer sets, as "name=value; name=value"
    public static String getCookie(String url, String method) {
        String cookie = "";
        try {
            HttpURLConnection connection = open(url, method);
            // Header index 0 is the status line with a null key, so counting starts at 1 and stops
            // at the first missing key. Each Set-Cookie keeps only its part before the first ';',
            // so "a=1; Path=/" and "b=2" give "a=1; b=2".
            for (int i = 1; connection.getHeaderFieldKey(i) != null; i++) {
                if (connection.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie"))
                    cookie += (cookie.isEmpty() ? "" : "; ") + connection.getHeaderField(i).split(";")[0];
            }
        } catch (Exception e) {
            // Any failure is printed, and the cookies gathered so far are returned, which may be
            // "".
            e.printStackTrace();
        }
        return cookie;
    }

    // %uXXXX, as javascript's escape() writes it, becomes its character
    public static String unicode2utf8(String s) {
        // Exactly four hex digits are taken, so in "%u00241" the trailing 1 stays as text, while
        // escapes such as %20 are left alone.
        Matcher matcher = Pattern.compile("%u([0-9a-fA-F]{4})").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement keeps a decoded '$' or '\' from being read as a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
