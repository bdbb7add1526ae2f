/*
 * Crawls a listing site and prints what it finds at each level. manageSort goes through each path
 * in SORT, and managePage reads the page count and visits each listing page. manageOnes then takes
 * the thumbnail entries, and manageOne fetches one post and prints its file URLs. The shared
 * static LEVEL_WANT decides how far each loop gets before it breaks, with higher values letting
 * more outer loops continue. main sets the referer request header first, so every later request
 * carries it.
 */
package Dproject;

import Dre.Dre_2;

import Durllib.Durllib_2;

import Dutil.Dattribute;

import java.util.ArrayList;

public class Pucmmw
{
	/**
	 * Category paths are appended directly, so the trailing slash supplies the separator.
	 */
	static String URL_ROOT = "http://www.ucmmw.com/";
	static String[] SORT = {"haohaizikanbujian","zhainannvshen","xieetu/fanhao","xieetu/gif","meizitu/taiwan","meizitu/riben","meizitu/xinggan","meizitu/qingchun"};
	
	/**
	 * Each loop breaks after its first item when LEVEL_WANT is below its threshold. At level 1 the
	 * crawl covers the first category, its first page and the first post, and prints every file
	 * URL of that post.
	 */
	final static int IMGS_ONE_PAGE_SORT = 1;
	final static int IMGS_ONES_PAGE_SORT = 2;
	final static int IMGS_ONES_PAGES_SORT = 3;
	final static int IMGS_ONES_PAGES_SORTS = 4;
	public static int LEVEL_WANT = IMGS_ONE_PAGE_SORT;

	
	/**
	 * Returns an empty list when the post_container block is absent or the request throws.
	 * Otherwise it returns one entry per thumbnail, holding url and desc.
	 */
	public static ArrayList<Dattribute> getOnesOfPage(String url_ones)
	{
		ArrayList<Dattribute> dattributes = new ArrayList<Dattribute>();
		// The leading "null" makes Dre_2.find skip group 0, so group 1 is stored under url and
		// group 2 under desc.
		String[] attr = new String[]{"null","url","desc"};
		
		// Lazy matching stops at the first closing ul after the post_container id, which keeps the
		// search to that one list.
		String regex_box_ones = "id=\"post_container[\\s\\S]+?>([\\s\\S]+?)</ul>";
		// Group 1 is the first http link after the thumbnail class, and group 2 is the following
		// title attribute.
		String regex_box_one = "class=.thumbnail[\\s\\S]+?(http.+?)\"[\\s\\S]+?title=\"(.+?)\"";
		
		ArrayList<String> tmp = null;
		
		String html = null;
		try
		{
			html = Durllib_2.GET(url_ones);
			
			tmp = Dre_2.find(html,regex_box_ones,1);
			if(tmp.size() > 0)
			{
				String box_page = tmp.get(0);
				dattributes = Dre_2.find(box_page,regex_box_one,attr);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return dattributes;
	}
	
	public static Integer getNumOfPage(String url_ones)
	{
		String regex_box_num_page = "class=.pagination.>([\\s\\S]+?)</div>";
		// Takes the digits between the next-page and last-page labels, which serve as the final
		// page number.
		String regex_num_page = "下一页[\\s\\S]+?([\\d]+)[\\s\\S]+?尾页";
		
		ArrayList<String> tmp = null;
		// Stays zero when nothing matches or the request fails, so managePage's loop then runs no
		// pages.
		Integer num_page = 0;
		
		String html = null;
		try
		{
			html = Durllib_2.GET(url_ones);
			
			tmp = Dre_2.find(html,regex_num_page,1);
			if(tmp.size() > 0)
			{
				num_page = Integer.valueOf(tmp.get(0));
			}
			
			else System.out.println("find no num_page at " + URL_ROOT);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return num_page;
	}
	/**
	 * Returns the file URLs inside post_content. If that block is missing, the empty first search
	 * result is returned. If the request throws, an empty list is returned.
	 */
	public static ArrayList<String> getOneOnPage(String url_one)
	{
		ArrayList<String> tmp = new ArrayList<String>();
		
		String regex_box_one = "post_content\">([\\s\\S]+?)</div>";
		String regex_attr_one = "file=\"(http.+?)\"";
		
		try
		{
			String html = Durllib_2.GET(url_one);
			
			// A missing block leaves tmp as the empty search result, which is what gets returned.
			tmp = Dre_2.find(html,regex_box_one,1);
			if(tmp.size() > 0)
			{
				String box_one = tmp.get(0);
				// tmp is replaced by the file URLs found inside the block.
				tmp = Dre_2.find(box_one,regex_attr_one,1);
				
			}
			else 
			{
				System.out.println("find no target at " + url_one);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return tmp;
	}
	
	public static void manageSort()
	{
		for (String sort : SORT)
		{
			String url_sort = URL_ROOT + sort;
			System.out.println("url_sort:" + url_sort);
			managePage(url_sort);
			
			if(LEVEL_WANT < IMGS_ONES_PAGES_SORTS)break;
		}
	}
	public static void managePage(String url_sort)
	{
		Integer num_page = getNumOfPage(url_sort);
		for(int i=1; i<=num_page; i++)
		{
			// Builds URLs like url_sort + "/page/2" for the second page.
			String url_page = url_sort + "/page/" + i;
			
			System.out.println("url_page:" + url_page);
			manageOnes(url_page);
			
			// Levels below 3 stop after page 1.
			if(LEVEL_WANT < IMGS_ONES_PAGES_SORT)break;
		}
	}
	public static void manageOnes(String url_page)
	{
		// getStatisticOfPage makes two GET requests for this URL, one to get the page count and
		// one to get the entries.
		Ones ones = getStatisticOfPage(url_page);
		
		for(int i=0; i<ones.list_page.size(); i++)
		{
			Dattribute one = ones.list_page.get(i);
			
			String url_one = (String) one.get("url");
			System.out.println("url_one:" + url_one);
			System.out.println("desc:" + one.get("desc"));
			manageOne(url_one);
			
			if(LEVEL_WANT < IMGS_ONES_PAGE_SORT)break;
		}
	}
	public static void manageOne(String url_one)
	{
		  ArrayList<String> result = getOneOnPage(url_one);
		  
		  for (String string : result)
		  {
			  System.out.println(string);
			  // LEVEL_WANT is at least 1 for every defined level constant, so this loop prints
			  // every URL.
			  if(LEVEL_WANT < IMGS_ONE_PAGE_SORT)break;
		  }
	}
	
	//-------------------------------------------------------statistic
	public static class Ones
	{
		/**
		 * Filled by getStatisticOfPage with the listing URL, its page count and one Dattribute per
		 * thumbnail.
		 */
		String home = null;
		ArrayList<Dattribute> list_page = null;
		Integer num_page = null;
		
		public void print()
		{
			System.out.println("Home:" + home + "\nSum:" + num_page);
			for (Dattribute li : list_page)
			{
				li.print();
			}
		}
	}
	public static class One
	{
		/**
		 * Filled by getStatisticOfOne with the file URLs of one post.
		 */
		ArrayList<String> url_img = null;
		
		public void print()
		{
			int count = 0;
			for (String string : url_img)
			{
				// The index is joined to the URL with no separator, so the first line reads like
				// "0http…".
				System.out.println(count++ + string);
			}
		}
	}
	
	public static One getStatisticOfOne(String url_one)
	{
		One one = new One();
		
		one.url_img = getOneOnPage(url_one);
		
		return one;
	}
	public static Ones getStatisticOfPage(String url_sort)
	{
		Ones ones = new Ones();
		
		ones.home = url_sort;
		Integer num_page = getNumOfPage(url_sort);
		ArrayList<Dattribute> dattributes = getOnesOfPage(url_sort);

		ones.num_page = num_page;
		ones.list_page = dattributes;
		return ones;
	}
	
	public static void main(String[] args)
	{
		// The header is put into the shared request properties, so it applies to every later GET.
		Durllib_2.RequestProperty.put("referer", URL_ROOT);
		LEVEL_WANT = IMGS_ONE_PAGE_SORT;
		manageSort();
	}
	
}
