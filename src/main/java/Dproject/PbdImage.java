/*
 * Queries an image search page and extracts pairs of image URL and page title. The search word and
 * page number are stored in the shared ATTR_ARGS_URL before each request, and results land in the
 * static imgs list that print reads, so find must run first.
 */
package Dproject;

import Dre.Dre_2;

import Durllib.Durllib_2;

import Dutil.Dattribute;

import java.util.ArrayList;

public class PbdImage {
	public static String URL_ROOT="http://image.baidu.com/search/index?tn=baiduimage&ie=utf-8&oe=utf-8";
	public static String[] KEY_IMG={"null","url","desc"};
	public static String[] KEY_URL={"null","pn","word"};
	public static Dattribute ATTR_IMG=null;
	/**
	 * Group 1 is the image URL and group 2 the page title, named url and desc by KEY_IMG after its
	 * placeholder.
	 */
	public static String REGEX_IMG="objURL\":\"(.+?)\"[\\s\\S]*?fromPageTitle\":\"(.+?)\"";
	public static Dattribute ATTR_ARGS_URL=null;	
	public static ArrayList<Dattribute> imgs=null;
	
	static {
		ATTR_IMG=new Dattribute(KEY_IMG);
		ATTR_ARGS_URL=new Dattribute(KEY_URL);
		ATTR_ARGS_URL.put("pn","1");
		ATTR_ARGS_URL.put("word","清纯");
	}
	public static ArrayList<Dattribute>  find(String word,Integer pn){
		if(pn==null)
			pn=1;
		if (word==null || word.equals(""))
			word="清纯妹子";
		Durllib_2.RequestProperty.put("referer", "https://image.baidu.com");
		String html=null;
		// imgs is reset before the request, so a failed download leaves an empty list rather than
		// the previous results.
		imgs=new ArrayList<Dattribute>();
		try {
			ATTR_ARGS_URL.set("word", word);
			ATTR_ARGS_URL.set("pn", pn.toString());
			html = Durllib_2.GET(getCompleteUrl());
			imgs=Dre_2.find(html, REGEX_IMG, KEY_IMG);
			for(int i=0;i<imgs.size();i++){
				Dattribute tmp = imgs.get(i);
				// Removes <, >, backslash, dot, slash and the word strong, e.g.
				// <strong>abc</strong> becomes abc; dots in ordinary titles are removed too.
				imgs.get(i).put("desc", tmp.get("desc").toString().replaceAll("[<>\\\\\\./]|strong",""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imgs;
	}
	public static void print(){
		int count=0;
		for(Dattribute dattribute : imgs)
		{
			System.out.println(count++ +"***************************************************");
			dattribute.print();
		}
	}
	public static String getCompleteUrl(){
		return URL_ROOT+ATTR_ARGS_URL.toUrlArgument();
	}
	public static void main(String[] args) {
		
		find("赵丽颖", 1);
		print();
	}
}
