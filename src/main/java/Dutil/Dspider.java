/*
 * Normalizes a URL and fetches its page text through one of three HTTP tools, chosen by a shared
 * static setting; any failure yields a fixed placeholder message instead of an exception.
 */
package Dutil;

import Melrafen.Dsoup;

import DokHttp.DokHttp_2;

import Durllib.Durllib_2;

public class Dspider {

    public static final int TOOL_JSOUP = 0;
    public static final int TOOL_OKHTTP = 1;
    public static final int TOOL_RAW = 2;
    public static int ToolName = TOOL_JSOUP;

    // fetches the page with the tool selected by ToolName
    public static String getHtml(String u){
        u = u.replaceAll("([/]{2,})","/")
                .replace(":/","://");
        String result = "什么也没有获取到";
        try{
            switch (ToolName) {
                case TOOL_JSOUP:
                    result = Dsoup.getHtml(u);
                    break;
                case TOOL_OKHTTP:
                    result = DokHttp_2.getHtml(u);
                    break;
                default:
                    result = Durllib_2.GET(u);
                    break;
            }

        }catch(Exception e){
            result = "什么也没有获取到";
            e.printStackTrace();
        }
        return result;
    }

}
