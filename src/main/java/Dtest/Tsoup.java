/*
 * Passes one site URL to Dspider.getHtml.
 */
package Dtest;

import Dutil.Dspider;

public class Tsoup
{
    public static void main(String[] args)
    {
        String url = "https://1940k.com/";
        Dspider.getHtml(url);
    }
}
