/*
 * Base for the site scrapers: shared depth constants with the LEVEL_WANT switch, a fetch helper
 * that does not throw, and a list printer. Subclasses call getHtml and compare LEVEL_WANT with the
 * constants to decide how far their loops go.
 */
package Dproject;

import Durllib.Durllib_2;

import Dutil.Dattribute;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Pbase {
	private String URL_ROOT=null;
	/**
	 * Ordered scope levels; a higher LEVEL_WANT lets scraping loops run past the matching
	 * checkpoint.
	 */
	public final static int IMGS_ONE_PAGE_SORT=1;
	public final static int IMGS_ONES_PAGE_SORT=2;
	public final static int IMGS_ONES_PAGES_SORT=3;
	public final static int IMGS_ONES_PAGES_SORTS=4;
	
	/**
	 * Static and shared by every subclass. Pabc119 compares it against IMGS_ONES_PAGE_SORT and
	 * IMGS_ONES_PAGES_SORT.
	 */
	public static int LEVEL_WANT=1;//1~4 
	
	public String getURL_ROOT() {
		return URL_ROOT;
	}

	/**
	 * The print lookup uses only the first element and getMethod, so inherited methods count, and
	 * its result is applied to every element; an empty list prints just its size.
	 */
	public static void print(ArrayList<?> list){
		System.out.println("size:"+list.size());
		Method method=null;
		try {
			if(list.size()>0)
				method = list.get(0).getClass().getMethod("print", null);
		} catch (NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
		}
		
		for(int i=0;i<list.size();i++){
			if(method==null){
				System.out.println(list.get(i));				
			}else{
				((Dattribute)list.get(i)).print();				
			}
		}
	}
	public void setURL_ROOT(String uRL_ROOT) {
		URL_ROOT = uRL_ROOT;
	}

	/**
	 * On any exception the stack trace is printed and a fixed placeholder string is returned
	 * instead of null, so callers' regex searches still get input.
	 */
	public static String getHtml(String link) {
		String html="空的";
		try {
			html=Durllib_2.GET(link);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return html;
	}
	/**
	 * Non-static inner class, so creating one needs an enclosing Pbase instance; unlike Pabc119's
	 * version it also holds a page number pn.
	 */
	public class SortInfo {
		String home=null;
		Integer num_page=null;
		Integer pn=null;
		ArrayList<Dattribute> attr_ones=null;
		
		public String getHome() {
			return home;
		}
		public void setHome(String home) {
			this.home = home;
		}
		public Integer getNum_page() {
			return num_page;
		}
		public void setNum_page(Integer num_page) {
			this.num_page = num_page;
		}
		public Integer getPn() {
			return pn;
		}
		public void setPn(Integer pn) {
			this.pn = pn;
		}
		public ArrayList<Dattribute> getAttr_ones() {
			return attr_ones;
		}
		public void setAttr_ones(ArrayList<Dattribute> attr_ones) {
			this.attr_ones = attr_ones;
		}
	}
}
