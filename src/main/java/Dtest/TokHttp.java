/*
 * Fetches one page through DokHttp_2 and prints the HTML, printing any IOException instead.
 */
package Dtest;

import DokHttp.DokHttp_2;

import java.io.IOException;

/**
 * @see DokHttp_2
 * **/
public class TokHttp {

    public static void main(String[] args) {

        // The instance is discarded, and the fetch below goes through a static method.
        new DokHttp_2();
        try {
            String html = DokHttp_2.getHtml("http://1940k.com");
            System.out.println(html);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


}
