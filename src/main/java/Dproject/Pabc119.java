/*
 * Scrapes a video listing site. Category pages give a page count and per-title entries, each
 * title's detail page gives a synopsis and play links, and play pages give an escaped playlist.
 * That playlist is decoded into m3u8 addresses and part ids, which getVideoSourceInFrame resolves
 * through an iframe page into media URLs. All HTML comes from the inherited getHtml and every
 * extraction goes through Dre_2.find, which yields one Dattribute per match keyed by the given
 * array. Several methods accept both a link and already-fetched html, so one download can feed
 * several extractors.
 */
package Dproject;

import Dre.Dre_2;

import Durllib.Durllib_2;

import Dutil.Dattribute;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class Pabc119 extends Pbase {
	/**
	 * Static and separate from Pbase's private instance field of the same name; detail and play
	 * paths scraped from pages are appended to it, so those paths are site-relative.
	 */
	public static String URL_ROOT = "http://www.abc119.cc/";
	/**
	 * Parallel to SORT_NAME: the name at index i labels the category whose type id, as taken by
	 * getFullLink and manageSort, is at index i.
	 */
	public static Integer [] SORT_ID= {1,2,3,4,65};
	public static String [] SORT_NAME={"电影","电视剧","综艺","动漫","宅男福利"};
	/**
	 * The greedy span after the previous-page label makes the last pg-N.html link before the
	 * last-page label win, e.g. links pg-2, pg-3, then pg-50 on the last-page anchor give 50.
	 */
	public final static String regex_num_page = "首页[\\s\\S]+?上一页[\\s\\S]+pg-([\\d]+?).html[\\s\\S]+?尾页";
	/**
	 * Four groups, in order: cover, detail link, title and role text; K_ONE names them after its
	 * leading placeholder.
	 */
	public final static String regex_attr_one = "<li>[\\s\\S]+?data-url=.(.+?)\"[\\s\\S]+?movie-headline[\\s\\S]+?href=.(.+?)\".+?_blank\">(.+?)</a>[\\s\\S]+?<p>(.+?)</p>";
	public static String [] K_ONE={"null","url_cover","url_detail","name_video","role_video"};
	public static ArrayList<Dattribute> searchVideo(String keyword){
		Durllib_2.RequestProperty.put("referer",URL_ROOT);
		String url= URL_ROOT+"index.php?m=vod-search-wd-"+URLEncoder.encode(keyword,StandardCharsets.UTF_8);
		String html=getHtml(url);
		String regex="showPlay\"[\\s\\S]+?href=.(.+?)\"[\\s\\S]+?data-url=.(.+?)\"[\\s\\S]+?movie-headline.+?_blank\">(.+?)</a>[\\s\\S]+?<p>(.+?)</p>";
		// The search regex captures the detail link before the cover, so this key order differs
		// from K_ONE; keys after the first name the groups in order.
		String[] K3={"null","url_detail","url_cover","name_video","role_video"};
		return Dre_2.find(html, regex, K3);
	}
	/**
	 * Summary of one category's first page. It hides Pbase's inner SortInfo inside this class, and
	 * print needs attr_ones set first or the loop throws NullPointerException.
	 */
	public static class SortInfo {
		String home=null;
		Integer num_page=null;
		ArrayList<Dattribute> attr_ones=null;
		
		public void print(){
			System.out.println("home:"+home+"\nnum_page:"+num_page);
			for(Dattribute att:attr_ones){
				att.print();
			}
		}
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
		public ArrayList<Dattribute> getAttr_ones() {
			return attr_ones;
		}
		public void setAttr_ones(ArrayList<Dattribute> attr_ones) {
			this.attr_ones = attr_ones;
		}
	}
	/**
	 * Combines a listing entry (attr_video1) with its scraped play links (attr_video2); print
	 * dereferences both, so both must be set.
	 */
	public static class VideoInfo {
		String desc=null;
		Dattribute attr_video1=null;//url_cover;url_detail;name_video;role_video
		ArrayList<Dattribute> attr_video2=null;//url_play;quality_video
		
		public Dattribute getAttr_video1() {
			return attr_video1;
		}
		public void setAttr_video1(Dattribute attr_video1) {
			this.attr_video1 = attr_video1;
		}
		public ArrayList<Dattribute> getAttr_video2() {
			return attr_video2;
		}
		public void setAttr_video2(ArrayList<Dattribute> attr_video2) {
			this.attr_video2 = attr_video2;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public void print(){
			attr_video1.print();
			for(Dattribute attr:attr_video2)
				attr.print();
			System.out.println(desc);
		}
	}
	public static String getFullLink(Integer id,Integer pn){
		// For example, id 2 and pn 3 give URL_ROOT followed by vod-type-id-2-pg-3.html.
		return String.format(URL_ROOT+"vod-type-id-%d-pg-%d.html",id,pn);
	}
	//检查link=null、html=null的情况
	public static ArrayList<Dattribute> getOnesAt(String regex,String[]K,String link,String html){
		// A download happens only when html is null and a link is given; callers that already hold
		// the page pass it to avoid a second request.
		if(link!=null&&html==null)
			html=getHtml(link);
		ArrayList<Dattribute> tmp=Dre_2.find(html, regex, K);//解析一个url_cover、url_detail
		return tmp;
	}
	//检查link=null、html=null的情况
	public static Integer getPageNumber(String regex,String link,String html){
		Integer num_page=1;//有一些是没有分页的
		if(link!=null&&html==null)
			html=getHtml(link);
		ArrayList<String> tmp=Dre_2.find(html, regex, 1);
		// Only the first match counts; without one the default of 1 stands and link, which may be
		// null when html was supplied, is used only in the log.
		if(tmp.size()>0){
			num_page=Integer.valueOf(tmp.get(0));
			System.out.printf("num_page at %s is %d\n",link,num_page);
		}else{
			System.out.println("find no num_page at "+link);
		}
		return num_page;
	}
	
	/**
	 * Downloads the category page once and hands the same html to both extractors, so the link
	 * they receive is only logged.
	 */
	public static SortInfo getStatisticOfSort(String url_sort){
		SortInfo sortInfo=new SortInfo();
		String html=getHtml(url_sort);
		Integer num_page=getPageNumber(regex_num_page, url_sort, html);
		ArrayList<Dattribute> attr_ones=getOnesAt(regex_attr_one, K_ONE, url_sort, html);
		sortInfo.setHome(url_sort);
		sortInfo.setNum_page(num_page);
		sortInfo.setAttr_ones(attr_ones);
		return sortInfo;
	}
	//检查link=null、html=null的情况
	public static String getVideoDesc(String url_one,String html){
		if(url_one!=null&&html==null)
			html=getHtml(url_one);
		// Lazy capture stops at the first credit line after the synopsis block; without a match
		// the method returns the text "null" rather than null and dumps the whole page.
		String regex_desc="synopsis-article.>([\\s\\S]*?)由ABC影院.+?提供";
		String desc="null";
		ArrayList<String> tmp=Dre_2.find(html, regex_desc, 1);
		if(tmp.size()>0){
			desc=tmp.get(0);
			System.out.println("find desc at "+url_one);
		}else{
			System.out.println("find no desc at "+url_one);
			System.out.println(html);
		}
		return desc;
	}
	//检查link=null、html=null的情况
	public static ArrayList<Dattribute> getVideoList(String url_one,String html){
		if(url_one!=null&&html==null)
			html=getHtml(url_one);
		// Each match is a link after a data-num attribute: its href becomes url_play
		// (site-relative, as getVideoAt prefixes URL_ROOT) and its text quality_video.
		String regex_addr_video="data-num=.+?href=.(.+?)\".+?>(.+?)</a>";
		String []K_video={"null","url_play","quality_video"};
		//获取video列表:url_play,quality_video
		ArrayList<Dattribute> attr_videos=Dre_2.find(html, regex_addr_video, K_video);
		print(attr_videos);
		return attr_videos;
	}
	/**
	 * attr_one must carry a site-relative url_detail; the detail page is fetched once and shared
	 * by the synopsis and play-list extractors.
	 */
	public static VideoInfo getStatisticOfVideo(Dattribute attr_one){
		VideoInfo videoInfo=new VideoInfo();
		String url_one=URL_ROOT+attr_one.get("url_detail");
		String html=getHtml(url_one);
		String desc=getVideoDesc(url_one, html);
		ArrayList<Dattribute> attr_videos=getVideoList(url_one, html);
		
		videoInfo.setDesc(desc);
		videoInfo.setAttr_video2(attr_videos);
		videoInfo.setAttr_video1(attr_one);
		return videoInfo;
	}
	public static void managePage(String url_page){
		ArrayList<Dattribute> ones=getOnesAt(regex_attr_one, K_ONE, url_page, null);
		for(Dattribute one:ones){
			VideoInfo videoInfo = getStatisticOfVideo(one);
			videoInfo.print();
			// With LEVEL_WANT below 2, only the first title on the page is processed; at the
			// default of 1 that is one title.
			if(LEVEL_WANT<IMGS_ONES_PAGE_SORT)break;
		}
	}
	public static void manageSort(Integer sort){
		String url_sort=getFullLink(sort, 1);
		// The first page is fetched here only to read the page count; managePage downloads it
		// again.
		Integer num_page=getPageNumber(regex_num_page, url_sort,null);
		for(int i=1;i<=num_page;i++){
			String url_page=getFullLink(sort, i);
			System.out.println("url_page:"+url_page);
			managePage(url_page);
			// With LEVEL_WANT below 3 only page 1 is visited, so the default of 1 handles one
			// title of one page.
			if(LEVEL_WANT<IMGS_ONES_PAGES_SORT)break;
		}
	}
	//检查link=null、html=null的情况
	public static Dattribute getOneAt(String regex,String[]K,String link,String html){
		if(link!=null&&html==null)
			html=getHtml(link);
		ArrayList<Dattribute> tmp=Dre_2.find(html, regex, K);
		// Always returns a Dattribute: the first match, or a fresh one built from K when nothing
		// matched.
		Dattribute attr_one2=null;
		if(tmp.size()>0){
			System.out.printf("find %d targets at %s",tmp.size(),link);
			attr_one2=tmp.get(0);
		}else{
			System.out.printf("find no attr_one at %s",link);
			attr_one2=new Dattribute(K);
		}
		return attr_one2;
	}
	///vod-play-id-65222-src-2-num-1.html
	//检查link=null、html=null的情况
	public static ArrayList<String> getVideoPartURL(String url_play,String html){
		if(url_play!=null&&html==null)
			html=getHtml(url_play);
		// The playlist sits inside an escaped JavaScript string; each captured string is
		// unescaped, episode labels are removed, URL-decoded, then mined twice.
		String regex="mac_url=unescape\\('(.+?)'\\)";
		ArrayList<String> S=Dre_2.find(html, regex, 1);
		ArrayList<String> res=new ArrayList<String>();
		for(String s:S){
			try {
				s=Durllib_2.unicode2utf8(s);
				s=s.replaceAll("(第\\d+?集)", "");
				s=URLDecoder.decode(s,"utf8");
				String regex_m3u8_video=".*?(http.+?m3u8)";
				// First pass: every http…m3u8 address in the decoded text.
				res.addAll(Dre_2.find(s, regex_m3u8_video, 1));
				// Second pass: segments ended by one or more # or $ characters; a segment of five
				// characters or fewer, such as a short label, is skipped.
				String regex_part="\\$*(.+?)[#\\$]+";
				ArrayList<String> P= Dre_2.find(s, regex_part, 1);
				for(String x:P){
					if(x.length()>5)
						res.add(x);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				res.add(s);
			}
		}
		return res;
	}
	public static void print(ArrayList<?> a){
		for(int i=0;i<a.size();i++){
			Method method=null;
			try {
				// getDeclaredMethod ignores inherited methods, so an element whose class lacks its
				// own print, such as String, throws here; the trace is printed and the element
				// goes out as index, tab and value.
				method = a.get(i).getClass().getDeclaredMethod("print", null);
			} catch (NoSuchMethodException | SecurityException e) {
				e.printStackTrace();
			}
			if(method!=null)
				((Dattribute)a.get(i)).print();
			else
				System.out.println(i+"\t"+a.get(i));
			
		}
	}
	// url_part is an LL id, an id/seq query or a direct m3u8 link
	public static ArrayList<String> getVideoSourceInFrame(String url_part){
		ArrayList<String> res=new ArrayList<String>();
		Durllib_2.RequestProperty.put("referer",URL_ROOT);
		String url=null;
		// Tests run in order, so an LL-prefixed id goes to the site API even if it ends in m3u8;
		// input matching no form returns an empty list without any request.
		if(url_part.startsWith("LL")){
			url=URL_ROOT+"/api/opentv.php?v="+url_part;
		}else if(url_part.indexOf("seq=")>-1 && url_part.indexOf("id=")>-1){
			url="http://api.17kb.tv/YunPlay.php?&key=YOUR_API_KEY&"+url_part;
		}else if(url_part.endsWith("m3u8")){
			res.add(url_part);
			return res;
		}else {
			return res;
		}
		System.out.println(url);
		String html=getHtml(url);
		String regex="<iframe.+?src=.(.+?)\"";
		ArrayList<String> tmp=Dre_2.find(html, regex, 1);
		// Each iframe source is fetched and every http URL quoted right after an opening bracket,
		// as in ['http…'], is collected.
		for (String s:tmp){
			String page=getHtml(s);
			String regex2="\\['(http.+?)'";
			ArrayList<String> tmp2 = Dre_2.find(page, regex2, 1);
			res.addAll(tmp2);
		}
		return res;
	}
	
	/**
	 * type_url "play" reads one play page and "detail" reads a detail page and then each of its
	 * play pages; any other value yields an empty list.
	 */
	public static ArrayList<String> getVideoAt(String url,String type_url) {
		ArrayList<Dattribute> attr_video=null;
		ArrayList<String> url_parts=new ArrayList<String> ();
		//get all video's url_play
		if(type_url.equals("play"))
			url_parts.addAll(getVideoPartURL(url, null));
		else if(type_url.equals("detail")){
			attr_video=getVideoList(url,null);
			for(Dattribute attr:attr_video){
				String url_play=URL_ROOT+attr.get("url_play");
				ArrayList<String> tmp3=getVideoPartURL(url_play, null);
				url_parts.addAll(tmp3);
			}
		}
		//get source in iframe in part-url
		ArrayList<String > res=new ArrayList<String>();
		for(String part:url_parts){
			res.addAll(getVideoSourceInFrame(part));
		}
		return res;
	}
	public static void main(String[] args) {
		Durllib_2.RequestProperty.put("referer",URL_ROOT);
		String url_play="http://www.abc119.cc/vod-play-id-65222-src-2-num-1.html";
		String url_detail="http://www.abc119.cc/vod-detail-id-291998.html";
		print(getVideoAt(url_play,"play"));
	}
	
}
