/*
 * Crawls a video site in nested steps: categories, their numbered listing pages, the items on each
 * page, and each item's play page, whose stream URL is expanded over a fixed set of hosts. Each
 * step fetches HTML with Dspider.getHtml, extracts values with Dre_2.find regexes and prints what
 * it finds. The static LEVEL_WANT decides how far each loop goes, so it must be set before
 * manageSort; main sets the shallowest level. getStatisticOfSort and the Sort holder summarise one
 * category without descending into its items.
 */
package Dproject;

import Dre.Dre_2;

import Dutil.Dattribute;
import Dutil.Dspider;

import java.util.ArrayList;

public class P1940k {

	/**
	 * SORT_NAME and SORT are parallel arrays: index i labels and locates the same category path
	 * under URL_ROOT.
	 */
	public static String[] SORT_NAME = { "自拍", "夫妻", "年轻人", "人妻", "主播", "小视频", "艳照门", "三级片" };
	public static String[] SORT = { "Html/89", "Html/87", "Html/93", "Html/90", "Html/91", "Html/88", "Html/92",
			"Html/109" };
	public static String URL_ROOT = "https://1940k.com/";

	/**
	 * A loop keeps going past its first item only when LEVEL_WANT reaches that loop's level. For
	 * example, level 2 walks every item on the first page of the first category.
	 */
	public static final int VDOS_ONE_PAGE_SORT = 1;
	public static final int VDOS_ONES_PAGE_SORT = 2;
	public static final int VDOS_ONES_PAGES_SORT = 3;
	public static final int VDOS_ONES_PAGES_SORTS = 4;

	// how deep the crawl goes; each loop stops after its first item below its level
	public static int LEVEL_WANT = 0;

	/**
	 * Walks SORT in order and stops after the first category unless LEVEL_WANT is at least
	 * VDOS_ONES_PAGES_SORTS.
	 */
	public static void manageSort() {
		for (int i = 0; i < SORT.length; ++i) {
			String url_sort = URL_ROOT + SORT[i];
			System.out.println("url_sort:" + url_sort);
			managePage(url_sort);
			if (LEVEL_WANT < VDOS_ONES_PAGES_SORTS)
				break;
		}
	}

	/**
	 * Page 1 is the category URL itself, and later pages append /index-N.html. When no page count
	 * is found, num_page is 0 and the loop body never runs.
	 */
	public static void managePage(String url_sort) {
		Integer num_page = getNumOfPage(url_sort);
		for (int i = 1; i <= num_page; ++i) {
			String url_page = i == 1 ? url_sort : (url_sort + "/index-" + i + ".html");
			System.out.println("url_ones:" + url_page);
			manageOnes(url_page);
			if (LEVEL_WANT < VDOS_ONES_PAGES_SORT)
				break;
		}
	}

	/**
	 * Item URLs on the listing are relative, so URL_ROOT is prefixed. An empty list means nothing
	 * is crawled.
	 */
	public static void manageOnes(String url_page) {
		ArrayList<Dattribute> attr_ones = getOnesOfPage(url_page);
		for (Dattribute one : attr_ones) {
			String url_one = URL_ROOT + one.get("url");
			System.out.println("url_one:" + url_one);
			manageOne(url_one);
			if (LEVEL_WANT < VDOS_ONES_PAGE_SORT)
				break;
		}
	}

	public static void manageOne(String url_one) {
		// one is null when no play link matches, and the item is skipped.
		Dattribute one = getOneOfPage(url_one);
		if (one == null)
			return;
		one.print();
		String url_play = URL_ROOT + one.get("url_play");
		// An empty source list prints nothing.
		ArrayList<String> url_sources = getVideoSource(url_play);
		for (String url_source : url_sources) {
			System.out.println("url_source:" + url_source);
		}

	}

	/**
	 * Captures the digits after the slash in a 共…部…/N</ fragment and uses only the first match.
	 * Returns 0 when nothing matches.
	 */
	public static Integer getNumOfPage(String url_sort) {
		String regex_num_page = "共.+?部.+?/([\\d]+?)</";
		Integer num_page = 0;
		ArrayList<String> tmp = null;
		String html = Dspider.getHtml(url_sort);
		tmp = Dre_2.find(html, regex_num_page, 1);

		if (tmp.size() > 0) {
			num_page = Integer.valueOf(tmp.get(0));
		} else {
			System.out.println("find no num_page at " + url_sort);
		}

		return num_page;
	}

	/**
	 * Summary of one category: its URL and its page count. grammar records the URL shape as text:
	 * the category path with an optional /index-N.html page suffix.
	 */
	public static class Sort {
		String home = null;
		Integer num_page = null;
		String grammar = "URL_ROOT/Html/num_sort[/index-num_page.html]";

		void print() {
			System.out.println("Home:" + home + "\n" + "Sum:" + num_page);
		}

		public Integer getPageNumber() {
			return num_page;
		}

		public String getSortHome() {
			return home;
		}
	}

	/**
	 * Requests the category URL once for the page count and once more for its item list. Only the
	 * count and the URL end up in the returned Sort.
	 */
	public static Sort getStatisticOfSort(String url_sort) {
		Integer num_page = getNumOfPage(url_sort);
		@SuppressWarnings("unused")
		ArrayList<Dattribute> t_ones = getOnesOfPage(url_sort);
		Sort sort = new Sort();
		sort.num_page = num_page;
		sort.home = url_sort;
		return sort;
	}

	public static ArrayList<Dattribute> getOnesOfPage(String url_page) {
		// Prints the current method's stack frame as a trace line.
		System.out.println(Thread.currentThread().getStackTrace()[1].toString());
		String regex_box_ones = "movie_list.>([\\s\\S]+?)</div>";
		String[] attr_one = { "null", "url", "cover", "time", "desc" };
		// The page is first narrowed to the movie_list block, and this regex then runs inside it.
		// Its four groups line up with url, cover, time and desc after the leading placeholder
		// name. time takes exactly ten characters after movie_date.
		String regex_attr_one = "<li.+?href=.(.+?)['\"][\\s\\S]+?src=.(.+?)['\"][\\s\\S]+?movie_date.>(.{10})[\\s\\S]*?<h3>(.+?)</h3>[\\s\\S]+?</li>";
		ArrayList<Dattribute> list_one = new ArrayList<Dattribute>();
		ArrayList<String> tmp = null;
		String html = Dspider.getHtml(url_page);
		tmp = Dre_2.find(html, regex_box_ones, 1);
		if (tmp.size() > 0) {
			String box_ones = tmp.get(0);
			list_one = Dre_2.find(box_ones, regex_attr_one, attr_one);
			System.out.println(list_one.size());
		} else {
			System.out.println("find no box_ones at " + url_page);
		}

		return list_one;
	}

	/**
	 * Uses only the first match: group 1 is the link before 在线播放 and group 2 is the link inside
	 * the downurl block. Returns null when nothing matches.
	 */
	public static Dattribute getOneOfPage(String url_one) {
		String regex_attr_one = "href=.(.+?).>在线播放</a>[\\s\\S]+?downurl\">[\\s\\S]+?<a href=\"(.+?)\"";
		ArrayList<Dattribute> attr_one = null;
		String[] name_attr_one = { "null", "url_play", "url_download" };
		Dattribute attr_one_url = null;
		String html = Dspider.getHtml(url_one);
		attr_one = Dre_2.find(html, regex_attr_one, name_attr_one);
		if (attr_one.size() > 0)
			attr_one_url = attr_one.get(0);

		return attr_one_url;
	}

	/**
	 * Reads the vHLSurl template from the play page and returns one URL per entry in site, in site
	 * order. Returns an empty list when the template is missing.
	 */
	public static ArrayList<String> getVideoSource(String url_play) {
		String[] site = { "www.a.29cdn.com", "www.b.29cdn.com", "www.c.29cdn.com", "www.d.29cdn.com",
				"www.v4.29cdn.com:8443" };
		String source = null;
		ArrayList<String> tmp = null;
		String regex_source = "var vHLSurl.+?=.*?\"(.+?)\";";

		String html = Dspider.getHtml(url_play);
		tmp = Dre_2.find(html, regex_source, 1);
		if (tmp.size() > 0) {
			source = tmp.get(0);
			// tmp is reused as the result list, so the matched template is cleared from it first.
			tmp.clear();
			// substitute each CDN host into the source template
			for (String s : site) {
				String url = source.replaceAll("\"\\+CN.\\+\"", s);
				tmp.add(url);
			}
		} else {
			System.out.println("find no source at " + url_play);
		}

		return tmp;
	}

	public static void main(String args[]) {
		String html = null;
		try {
			// The shallowest level, so only the first item of the first page of the first category
			// is crawled.
			LEVEL_WANT = VDOS_ONE_PAGE_SORT;

			manageSort();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
