/*
 * Sends one search request to a public music search endpoint with a type, a keyword and a result
 * limit in the query string, and prints the raw response body. Request errors are printed, not
 * rethrown.
 */
package Dproject;

import Durllib.Durllib_2;

import Dutil.Dattribute;

public class PwyMusic
{
	static String URL_ROOT = "http://s.music.163.com/search/get/";
	String[] property = {"src","type","filterDj","s","limit","offset"};
	Dattribute data = new Dattribute(property);

	public static void main(String[] args)
	{
		String url = URL_ROOT + "?&type=1&s=蓝莲花&limit=10";
        try
		{
			String html = Durllib_2.GET(url);
			System.out.println(html);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
