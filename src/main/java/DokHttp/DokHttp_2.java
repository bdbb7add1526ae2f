/*
 * Fetches a page's body as text with OkHttp, through one client shared by all calls.
 */
package DokHttp;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DokHttp_2 {

    static OkHttpClient client = new OkHttpClient();

    public static String getHtml(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response, and so releases its connection, once the body
        // has been read.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
