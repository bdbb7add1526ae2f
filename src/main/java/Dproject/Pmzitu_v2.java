/*
 * Walks the same gallery site through a chain of manage methods: manageSorts sets CurrentSort and
 * calls managePages for each category, which reads the page count and calls manageOnes for each
 * listing page, which extracts gallery records and calls manageOne for each gallery, which prints
 * the main image URL of each gallery page. Each get method makes one GET plus regex lookups and
 * returns 0, an empty list or null when nothing matches or the request fails, so loops driven by
 * them do no work. getStatisticOfOne and getStatisticOfOnes bundle those results into One and Ones
 * objects, and writeIntoFile is the file helper Pmzitu_v1 also calls.
 */
package Dproject;

import Dre.Dre_2;

import Durllib.Durllib_2;

import Dutil.Dattribute;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 爬取妹子图http://www.mzitu.com/
 * img指的是照片或图片
 * one指的是单个组图
 * ones指的是组图一页
 * page指的组的一系列组图
 */
public class Pmzitu_v2 {
	public static String[] SORT = { "xinggan", "japan", "taiwan", "mm" };
	static String CurrentSort = null;

	public static String SaveTo = "D:\\Pmzitu_v2\\";
	public static String LogFilename = "Pmzitu_v2.log";
	public static boolean ToDownload = false;
	public static boolean ToOverwrite = false;
	public static boolean ToSql = false;
	public static String URL_SQL = "http://localhost:9999/sqlmanager";
	public static boolean ToBuffer = false;
	public static boolean ToAppend = false;
	/**
	 * The default 0 makes every manage loop stop after its first item.
	 */
	public static int LEVEL_WANT = 0;

	// Images表示图片,3表示组图上层,4表示分组图上层.......
	public static final int IMGS_ONE_PAGE_SORT = 1;
	public static final int IMGS_ONES_PAGE_SORT = 2;
	public static final int IMGS_ONES_PAGES_SORT = 3;
	public static final int IMGS_ONES_PAGES_SORTS = 4;
	public static int TIME_PAUSE = 500;

	public static String URL_ROOT = "http://www.mzitu.com";

	/**
	 * 每个分类循环依次取值
	 */
	public static void manageSorts() {
		for (String sort : SORT) {
			// Also read later by getStatisticOfOnes.
			CurrentSort = sort;
			String url_sort = URL_ROOT + "/" + sort;
			System.out.println("now url_sort is :" + url_sort);
			managePages(url_sort);
			if (LEVEL_WANT < IMGS_ONES_PAGES_SORTS)
				break;
		}
	}

	/**
	 * 每页循环依次取值
	 * 
	 * @param url_sort
	 */
	public static void managePages(String url_sort) {
		// Returns 0 when the count is not found, so the loop below does not run.
		Integer num_page = getNumberOfPage(url_sort);
		for (int i = 1; i <= num_page; i++) {
			String url_ones = url_sort + "/page/" + i;
			System.out.print("now url_ones at "+url_sort+" is \t");
			System.err.println(url_ones);
			manageOnes(url_ones);
			if (LEVEL_WANT < IMGS_ONES_PAGES_SORT)
				break;
		}
	}

	/**
	 * 每组依次顺序取值
	 * 
	 * @param url_ones
	 */
	public static void manageOnes(String url_ones) {
		ArrayList<Dattribute> ones_page = getOnesOfPage(url_ones);
		for (Dattribute one : ones_page) {
			// "home" is group 1 of the gallery regex, the link to the gallery.
			String url_one = (String) one.get("home");
			System.out.print("find url_one at "+url_ones+"\t");
			System.out.println(url_one);
			manageOne(url_one);
			if (LEVEL_WANT < IMGS_ONES_PAGE_SORT)
				break;
		}
	}

	/**
	 * 单组一级级缩小范围
	 * 
	 * @param url_one
	 */
	public static void manageOne(String url_one) {
		Integer num_one = getNumberOfOne(url_one);
		for (int i = 1; i <= num_one; i++) {
			// A count of 3 gives url_one/1, url_one/2 and url_one/3, one GET each inside
			// getImageOfOne.
			String url_one_page = url_one + "/" + i;
			// This chain only prints image URLs; nothing is downloaded or written.
			String url_one_pic = getImageOfOne(url_one_page);
			System.out.print("find url_image at "+url_one_page+"\t");
			System.err.println(url_one_pic);
			if (LEVEL_WANT < IMGS_ONE_PAGE_SORT)
				break;
		}
	}

	public static Integer getNumberOfPage(String url_sort) {
		Integer num_page = 0;
		ArrayList<String> tmp = null;
		String regex_box_num_page = "<div.+?nav-links\">([\\s\\S]+?)</div>";// 分页导航
		// The greedy prefix selects the last number in the navigation box, the highest page number
		// shown.
		String regex_num_page = "[\\s\\S]+span>([\\d]*?)<span";// 总页数
		try {
			String html = Durllib_2.GET(url_sort);
			tmp = Dre_2.find(html, regex_box_num_page, 1);
			if (tmp.size() > 0) {
				tmp = Dre_2.find(tmp.get(0), regex_num_page, 1);
				if (tmp.size() > 0)
					num_page = Integer.valueOf(tmp.get(0));
				else {
					System.out.println("can't find num_page at " + url_sort);
				}
			} else {
				System.out.println("can't find box_num_page at " + url_sort);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num_page;
	}

	public static Integer getNumberOfOne(String url_one) {
		ArrayList<String> tmp = null;
		Integer num_one = 0;
		// The greedy prefix takes the last <span>digits</span> after pagenavi.
		String regex_num_one = "pagenavi[\\s\\S]+<span>([\\d]+?)</span>";
		try {
			String html = Durllib_2.GET(url_one);
			tmp = Dre_2.find(html, regex_num_one, 1);
			if (tmp.size() > 0) {
				num_one = Integer.valueOf(tmp.get(0));
			} else {
				System.out.println("can't find num_one at " + url_one);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return num_one;
	}

	public static ArrayList<Dattribute> getOnesOfPage(String url_ones) {
		// Names line up with regex_box_one's four groups after a leading "null" for the whole
		// match.
		String[] ATTR_ONES = { "null","home","desc","time","hot" };
		ArrayList<Dattribute> ones_page = new ArrayList<Dattribute>();
		ArrayList<String> ALS = null;
		try {
			String regex_box_ones = "<ul id=\"pins\">([\\s\\S]+?)</ul>";// 组图列表
			String regex_box_one = "<li[\\s\\S]*?<span[\\s\\S]*?<a href=\"(.+?)\" .*?>(.*?)</a>[\\s\\S]*?time\">(.*?)</span[\\s\\S]*?view\">(.*?)</span[\\s\\S]*?</li>";

			String html_ones_page = Durllib_2.GET(url_ones);
			ALS = Dre_2.find(html_ones_page, regex_box_ones, 1);
			if (ALS.size() > 0) {
				String box_ones = ALS.get(0);
				ones_page = Dre_2.find(box_ones, regex_box_one, ATTR_ONES);
			} else {
				System.out.println("can't find ones_page at " + url_ones);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ones_page;
	}

	/**
	 * 获取组图当前页的主图片链接
	 */
	public static String getImageOfOne(String url_one) {
		ArrayList<String> tmp = null;
		String regex_url_one_pic = "main-image[\\s\\S]*?src=\"(.+?)\"";
		String url_one_pic = null;
		try {
			String html = Durllib_2.GET(url_one);
			tmp = Dre_2.find(html, regex_url_one_pic, 1);
			if (tmp.size() > 0) {
				url_one_pic = tmp.get(0);
			} else {
				System.out.println("can't find image at " + url_one);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return url_one_pic;
	}
	
	public static Dattribute getAttributeOfOne(String url_one) {
		Dattribute dattribute = null;
		String[] ATTR_ONE = {"null","Sort","Time","Hot"};//字段
		// Its three groups map in order to Sort, Time and Hot in ATTR_ONE.
		String regex_attribute_one = "main-meta[\\s\\S]+?category tag\">(.+?)</a>[\\s\\S]*?发布于 (.+?)</span>[\\s\\S]*?<span>(.+?)次浏览";
		String regex_title_one = "main-title\">(.+?)</h2>";
		ArrayList<String> titles = null;
		try {
			String html = Durllib_2.GET(url_one);
			ArrayList<Dattribute> tmp = Dre_2.find(html, regex_attribute_one, ATTR_ONE);
			if (tmp.size() > 0) {
				 dattribute= tmp.get(0);
			} else {
				System.out.println("can't find info_one at " + url_one);
			}
			titles = Dre_2.find(html, regex_title_one, 1);
			String title = null;  
			if (titles.size() > 0) {
				title = titles.get(0);
			} else {
				System.out.println("can't find title_one at " + url_one);
			}
			// When the attribute regex found nothing, dattribute is null and this throws; the
			// catch prints it and null is returned, and a missing title is stored as null.
			dattribute.put("title", title);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dattribute;
	}
	
	/**
	 * 获取此组图的所有信息，代理作用，与下载也无本质联系
	 * @param url_one
	 */
	public static One getStatisticOfOne(String url_one) {
		// The three calls below each fetch url_one again, so one gallery costs three GETs.
		One one = new One();
		Dattribute dattribute = getAttributeOfOne(url_one);
		Integer sum = getNumberOfOne(url_one);
		String cur = getImageOfOne(url_one);
		one.setCurrentImage(cur);
		one.setAttr(dattribute);
		one.setNumberOfImage(sum);
		one.setHome(url_one);
		
		return one;
	}
	
	public static Ones getStatisticOfOnes(String url_ones) {
		Ones ones = new Ones();
		Integer sum = getNumberOfPage(url_ones);
		ArrayList<Dattribute> lis = getOnesOfPage(url_ones);
		ones.setCurrentPage(url_ones);
		ones.setNumberOfPage(sum);
		ones.setOnesOfPage(lis);
		// CurrentSort is whatever manageSorts last set, or null if it has not run.
		ones.setSort(CurrentSort);
		return ones;
	}

	public static void main(String[] args) {
		Durllib_2.RequestProperty.replace("referer", URL_ROOT);
		manageSorts();
	}
	public static void writeIntoFile(String file1,byte[] what,boolean append) throws IOException{
		File file = new File(file1);
		// A bare file name has no parent and is written in the working folder.
		File dir = file.getParentFile();
		if(dir!=null && !dir.exists()) {
			dir.mkdirs();//未检查是否成功
		}
		// With append false any existing file is truncated before writing.
		FileOutputStream movOut = new FileOutputStream(file,append);
		movOut.write(what);
		movOut.flush();
		if(movOut!=null)
			movOut.close();
	}
}
