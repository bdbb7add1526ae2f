/*
 * Fetches a page with Jsoup, using Bspider's default headers and its shared cookie map, and sends
 * the URL itself as the Referer. Cookies from each successful execute replace the shared map and
 * are sent on later requests. A 403 causes a sleep and a recursive retry, counted in a static
 * field shared across calls. Other HTTP errors are printed and then surface when connection.get()
 * requests the page again.
 */
package Melrafen;

import Butil.Bspider;

import java.io.IOException;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class Dsoup extends Bspider {

    /**
     * Counts consecutive 403s across calls. It is reset on success and when giving up, and every
     * caller shares it.
     */
    static int retry = 0;

    public static Document get(String url) throws IOException {
        Map headers = getDefaultHeaders();
        Connection connection = Jsoup.connect(url)
                .headers(headers)
                .header("Referer", url)
                .followRedirects(true)
                .timeout(1000 * 40)
                .ignoreHttpErrors(false);

        // Sends the cookies kept from the last successful response, if there are any.
        if (cookies != null && cookies.size() > 0)
            connection.cookies(cookies);

        Document document = null;
        Connection.Response response = null;
        int code = 0;
        try {
            response = connection.execute();
            code = response.statusCode();
            cookies = response.cookies();
            retry = 0;
        } catch (HttpStatusException e) {
            code = e.getStatusCode();
            System.out.println("ErrorStatusCode:" + code);
            // on 403 wait and retry, giving up after 5 attempts
            if (code == 403) {
                retry++;
                if (retry > 5) {
                    retry = 0;
                    return null;
                } else {
                    sleep(5);
                    // Six 403s in a row push retry to 6, so null is returned after five retries
                    // and six requests in total.
                    return get(url);
                }
            }
            // Any other status falls through to connection.get(), which with
            // ignoreHttpErrors(false) throws HttpStatusException to the caller.
            e.printStackTrace();
        }
        // Even after a successful execute, get() sends the request again and parses that response.
        // Cookies from this second response are not stored.
        document = connection.get();
        return document;
    }

    /**
     * Turns the null from get() into an HttpStatusException carrying status 403, so callers see a
     * failure instead of a null document.
     */
    public static String getHtml(String url) throws IOException {
        Document document = get(url);
        // get() returns null after more than five 403s in a row
        if (document == null)
            throw new HttpStatusException("HTTP error fetching URL", 403, url);
        return document.html();
    }
}
