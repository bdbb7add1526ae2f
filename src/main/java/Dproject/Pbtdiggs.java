/*
 * Scrapes a torrent search site and then fetches a torrent from a second site. A static block puts
 * shared request settings on Durllib_2 and takes one cookie at class load. search posts a keyword
 * with that cookie, and getOnes and getOne pull listing and detail fields out of HTML with
 * regexes. download loads the second site's page for a hash, saves its captcha image, then posts
 * the key and a captcha typed on the console. main chains the first listing entry, its detail page
 * and that detail's hash.
 */
package Dproject;

import Dre.Dre_2;

import Durllib.Durllib_2;

import Dutil.Dattribute;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

public class Pbtdiggs extends Pbase {
	public static String			URL_ROOT		= "http://btdiggs.com/";
	public static String			keyword			= "最新电影";
	public static String			cookie			= "";
	static {
		// These settings sit in Durllib_2's static state, so they also apply to later requests
		// from other classes that use Durllib_2 in the same JVM.
		Durllib_2.autoFollowRedirects = false;
		Durllib_2.RequestProperty.put("Referer", URL_ROOT);
		Durllib_2.RequestProperty.put("Accept-Encoding", "gzip, deflate");
		// This runs once at class load, so every later search reuses the cookie from this single
		// GET of the root.
		cookie = Durllib_2.getCookie(URL_ROOT, "GET");
	}

	public static String search(String keyword) {
		String response = "";
		try {
			System.out.println("search with: " + keyword);
			// On IOException the trace is printed and the empty string set above is returned.
			response = Durllib_2.POST(URL_ROOT, "&keyword=" + keyword, cookie);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return response;
	}

	public static Integer getPageNumber(String url, String html) {
		// Stays 1 when the page-split pattern is not found.
		Integer num_page = 1;
		// A request is made only when a URL is given and no HTML is passed; passing HTML skips it.
		if (url != null && html == null)
			html = getHtml(url);
		String regex_num_page = "class=.page-split[\\s\\S]+?共(.+?)页";
		ArrayList<String> tmp = Dre_2.find(html, regex_num_page, 1);
		if (tmp.size() > 0) {
			num_page = Integer.valueOf(tmp.get(0));
			System.out.println(num_page + ">num_page at " + url);
		} else {
			System.out.println("find no num_page at " + url);
		}
		return num_page;
	}

	public static ArrayList<Dattribute> getOnes(String url_page, String html) {
		if (url_page != null && html == null)
			html = getHtml(url_page);
		String regex_attr_one = "<dl>[\\s\\S]+?<dt>[\\s\\S]+?href=.(.+?)['\"][\\s\\S]+?>([\\s\\S]+?)</a>[\\s\\S]+?</dl>";
		// Entries line up with regex groups after a leading "null" for the whole match, so group 1
		// becomes url_detail and group 2 title.
		String[] K = { "null", "url_detail", "title" };
		ArrayList<Dattribute> attr_ones = Dre_2.find(html, regex_attr_one, K);
		for (int i = 0; i < attr_ones.size(); i++) {
			Dattribute attr_one = attr_ones.get(i);
			String name = (String) attr_one.get("title");
			// Strips tags inside the link text, e.g. "<b>abc</b> def" becomes "abc def".
			name = name.replaceAll("<[\\s\\S]+?>", "");
			attr_one.set("title", name);
		}
		return attr_ones;
	}

	/**
	 * @param url_first  .../1/0/0.html
	 * @param pn         page-number
	 * @return the link with the page-number replaced, or "error"
	 */
	public static String getFullPageLink(String url_first, Integer pn) {
		String ret = "error";
		try {
			String[] tmp = url_first.split("/");
			tmp[tmp.length-3] = String.valueOf(pn);
			System.out.println(String.join("/", tmp));
			ret = String.join("/", tmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static void main(String[] s) {
		String url = "http://btdiggs.com/search/5pil6aOO5Y2B6YeM5LiN5aaC5L2g/1/0/0.html";

		ArrayList<Dattribute> ones = getOnes(url, null);
		// Assumes the listing page yields at least one entry.
		String url_detail = (String) ones.get(0).get("url_detail");
		ArrayList<Dattribute> one = getOne(url_detail, null);
		download((String) one.get(0).get("hash"));
	}

	public static ArrayList<Dattribute> getOne(String url_detail, String html) {
		if (url_detail != null && html == null)
			html = getHtml(url_detail);
		// The five groups map in order to hash, size, date, hot and magnet in K.
		String regex_attr_one = "class=.infohash['\"]>(.+?)</dd>[\\s\\S]+?种子大小[\\s\\S]+?<dd>(.+?)</dd>[\\S\\s]+?收录日期[\\s\\S]+?<dd>(.+?)</dd>[\\s\\S]+?种子人气[\\s\\S]+?<dd>(.+?)</dd>[\\s\\S]+?class=.magnet[\\s\\S]+?href=.(.+?)[\"']";
		String[] K = { "null", "hash", "size", "date", "hot", "magnet" };
		ArrayList<Dattribute> list = Dre_2.find(html, regex_attr_one, K);
		return list;
	}

	public static String getDownloadPageUrl(String hash) {
		return "http://storetorrents.com/hash/" + hash;
	}

	public static String download(String hash) {
		String url = "http://storetorrents.com/hash/" + hash;
		System.out.println("be to download:" + url);
		String html = getHtml(url);
		String regex_captcha = "[\\s\\S]+?class=.captcha.><img src=.(.+?)['\"][\\s\\S]+?downbox[\\s\\S]+?name=.key.+?value=.(.+?)[\"']";
		String[] K = { "null", "captcha", "key" };
		// Only the key is used below; the captcha image is fetched from a fixed URL, not from the
		// matched src.
		ArrayList<Dattribute> tmp = Dre_2.find(html, regex_captcha, K);
		String url_captcha = "";
		String key = "";
		if (tmp.size() > 0) {
			url_captcha = "http://storetorrents.com/captcha";
			key = (String) tmp.get(0).get("key");
			try {
				// Written to a fixed path with overwrite set to true, so each run replaces the
				// previous image.
				Durllib_2.download(url_captcha, "E:\\captcha.png", true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("find no catpcha at " + url);
		}
		String response = "";
		try {
			// the captcha is read by hand from the console
			Scanner scanner = new Scanner(System.in);
			// Blocks until a line is typed; if no captcha block matched, key is still "" when the
			// form is posted.
			String cap = scanner.nextLine();
			System.out.println(cap.toLowerCase());
			response = Durllib_2.POST("http://storetorrents.com/download", "&infohash=" + hash + "&key=" + key + "&captcha=" + cap.toLowerCase());
			System.out.println(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns the page URL; the download response is only printed.
		return url;
	}

}
