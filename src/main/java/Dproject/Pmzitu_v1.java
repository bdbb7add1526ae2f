/*
 * Crawls an image gallery site from the top down: main walks the category list, startGetOnes reads
 * a category's page count and fetches each listing page, getOnes_main extracts each gallery's link
 * and metadata, startGetOne reads the gallery's image count, and getOne_Smain builds each image
 * URL from the first one and may download, log or post it. Stages share static state: sort and
 * dproperty_now carry the current category and gallery record down, and tmp_al is overwritten by
 * each regex lookup. LEVEL_WANT, checked against the IMGS_ constants, decides at each level
 * whether a loop stops after its first item.
 */
package Dproject;

import Dre.Dre_2;

import Durllib.Durllib_2;

import Dutil.Dattribute;
import Dutil.Dprint;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 爬取妹子图http://www.mzitu.com/
 * ones指的是组图,one指的是组图中的其中一个
 * static变量可重复利用，而final后便无法改变
 */
public class Pmzitu_v1 {
	static String[] sorts = { "xinggan", "japan", "taiwan", "mm" };
	static String sort = null;
	/**
	 * Names line up with the four groups of regex_box_one after a leading "null" for the whole
	 * match.
	 */
	static String[] property = { "null", "url", "desc", "time", "hot" };//字段
	static Dattribute dproperty_now = null;
	static ArrayList<String> tmp_al = new ArrayList<>();

	public static String saveTo = "D:\\mzitu\\";
	public static String LogFilename = "mzitu.log";
	public static boolean toDownload = false;
	public static boolean toOverwrite = false;
	public static boolean toSql = false;
	public static String url_sql = "http://localhost:9999/sqlmanager";
	public static boolean toBuffer = false;
	public static boolean isAppend = false;
	/**
	 * With the default 0 every loop breaks after its first item; at 2, all galleries and all
	 * images of the first listing page of the first category are visited.
	 */
	public static int LEVEL_WANT = 0;
	//IMGS表示图片,3表示组图上层,4表示分组图上层.......
	public static final int IMGS_ONE_PAGE_SORT = 1;
	public static final int IMGS_ONES_PAGE_SORT = 2;
	public static final int IMGS_ONES_PAGES_SORT = 3;
	public static final int IMGS_ONES_PAGES_SORTS = 4;
	public static int PAUSE = 500;
	public static void main(String[] args) {
		String url_root = "http://www.mzitu.com";
		Durllib_2.RequestProperty.replace("referer", url_root);
		for (String tmp : sorts) {
			sort = tmp;
			String url_ones_root = url_root + "/" + tmp + "/";
			startGetOnes(url_ones_root);
			if (LEVEL_WANT < IMGS_ONES_PAGES_SORTS)
				break;
		}

	}

	/*
	 * page代的是页面,如1.html
	 * url代的是链接
	 * regex开头的是正则
	 * box代表大页面
	 * one代表单个组图的首页
	 */
	public static void startGetOnes(String url_ones_root) {
		// 访问首页
		String page_ones_root = null;
		try {
			page_ones_root = Durllib_2.GET(url_ones_root);
		} catch (Exception e1) {
			e1.printStackTrace();
			System.out.println(url_ones_root);
		}
		String regex_box_num_page = "<div.+?nav-links\">([\\s\\S]+?)</div>";// 分页导航
		// The greedy prefix makes the match the last span>digits<span in the navigation box, which
		// is the highest page number shown there.
		String regex_num_page = "[\\s\\S]+span>([\\d]*?)<span";// 总页数
		String box_num_page = null;
		String num_page = null;
		tmp_al = Dre_2.find(page_ones_root, regex_box_num_page, 1);
		if (tmp_al.size() > 0) {// 存在分页
			box_num_page = tmp_al.get(0);
			tmp_al = Dre_2.find(box_num_page, regex_num_page, 1);
			if (tmp_al.size() > 0) {// 存在获取总首页个数
				num_page = tmp_al.get(0);
				for (int i = 1; i <= Integer.valueOf(num_page); i++) {
					String url_ones_subroot = url_ones_root + "/page/" + String.valueOf(i);
					String page_ones_subroot = null;
					try {
						// 访问首页的二级页面,如第三页http://www.mzitu.com/xinggan/page/3
						page_ones_subroot = Durllib_2.GET(url_ones_subroot);
						getOnes_main(page_ones_subroot);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (LEVEL_WANT < IMGS_ONES_PAGES_SORT)
						break;
				}

			} else {
				System.out.println("find no navgation on page at " + url_ones_root);
			}

		} else {
			System.out.println("find nothing at " + url_ones_root);
		}
	}

	private static void getOnes_main(String page_ones_root) {
		String regex_box_ones = "<ul id=\"pins\">([\\s\\S]+?)</ul>";// 组图列表
		String regex_box_one = "<li[\\s\\S]*?<span[\\s\\S]*?<a href=\"(.+?)\" .*?>(.*?)</a>[\\s\\S]*?time\">(.*?)</span[\\s\\S]*?view\">(.*?)</span[\\s\\S]*?</li>";
		String box_ones = null;
		tmp_al = Dre_2.find(page_ones_root, regex_box_ones, 1);
		if (tmp_al.size() > 0) {
			box_ones = tmp_al.get(0);
			ArrayList<Dattribute> array_one = new ArrayList<Dattribute>();
			array_one = Dre_2.find(box_ones, regex_box_one, property);
			for (Dattribute dattribute : array_one) {
				// The category is added to each record, and dproperty_now keeps the record for the
				// post in getOne_Smain.
				dattribute.put("sort", sort);
				dproperty_now = dattribute;
				String url_one_root = (String) dattribute.get("url");
				startGetOne(url_one_root);
				if (LEVEL_WANT < IMGS_ONES_PAGE_SORT)
					break;
			}
		} else {
			System.out.println("find no box of ones at " + page_ones_root);
		}
	}

	public static void startGetOne(String url_one_root) {
		System.out.println("**********************" + url_one_root + "**********************");
		// The greedy prefix takes the last <span>digits</span> after pagenavi, read here as the
		// gallery's image count.
		String regex_num_one = "pagenavi[\\s\\S]+<span>([\\d]+?)</span>";
		String page_one = null;
		try {
			page_one = Durllib_2.GET(url_one_root);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(url_one_root);
		} // 访问首页
		String num_one = null;
		tmp_al = Dre_2.find(page_one, regex_num_one, 1);
		if (tmp_al.size() > 0) {
			num_one = tmp_al.get(0);
			// Runs only when a count was found, and waits PAUSE milliseconds after each gallery.
			getOne_Smain(page_one, url_one_root, Integer.valueOf(num_one));
			try {
				Thread.sleep(PAUSE);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 由首张图片的链接推出其余图片：把扩展名前的两位序号依次替换为01..num
	 */
	private static void getOne_Smain(String page_one, String url_one_root, int num) {
		String regex_url_one_pic = "main-image[\\s\\S]*?src=\"(.+?)\"";
		String url_one_pic = null;
		tmp_al = Dre_2.find(page_one, regex_url_one_pic, 1);
		if (tmp_al.size() > 0) {
			url_one_pic = tmp_al.get(0);
		}
		for (int i = 1; i <= num; i++) {
			// With a first URL ending c01.jpg, dropping six characters removes "01.jpg", and i = 5
			// rebuilds it as c05.jpg; this relies on a two-digit index and a three-letter
			// extension.
			String pre = url_one_pic.substring(0, url_one_pic.length() - 6);
			String[] tmp = url_one_pic.split("\\.");
			String suffix =tmp[tmp.length-1];
			url_one_pic =
			pre+String.format("%02d", i)+"."+suffix;
			try {
				tmp = url_one_pic.split("/");
				String imgname = tmp[tmp.length-1];
				if(toDownload)
					Durllib_2.download(url_one_pic, saveTo + File.separator + imgname, toOverwrite);
				if(toBuffer){
					// With isAppend false each call replaces the log file, leaving only the latest
					// URL.
					Pmzitu_v2.writeIntoFile(saveTo+LogFilename, (url_one_pic+System.lineSeparator()).getBytes(), isAppend);
				}
				if(toSql) {
					// The record's url is overwritten with the image URL, so every image in the
					// gallery posts the same record with only url changed.
					dproperty_now.set("url", url_one_pic);
					String data = dproperty_now.toUrlArgument().concat("&project="+"Pmzitu_v1");
					Durllib_2.POST(url_sql, data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (LEVEL_WANT < IMGS_ONE_PAGE_SORT)
				break;
		}
	}

	/**
	 * 依次访问组图的各页，打印其主图片链接
	 */
	private static void getOne_Cmain(String url_one_root, int num) {
		String regex_url_one_pic = "main-image[\\s\\S]*?src=\"(.+?)\"";
		String page_one = null;
		for (int i = 1; i <= num; i++) {
			// Page i of a gallery is url_one_root + "/" + i, one GET per page.
			String url_one_page = url_one_root + "/" + String.valueOf(i);
			try {
				page_one = Durllib_2.GET(url_one_page);
				String url_one_pic = null;
				tmp_al = Dre_2.find(page_one, regex_url_one_pic, 1);
				if (tmp_al.size() > 0) {
					url_one_pic = tmp_al.get(0);
				}
				Dprint.print(url_one_pic);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(url_one_page);
			}
			if (LEVEL_WANT < IMGS_ONE_PAGE_SORT)
				break;
		}
	}

}
