/*
 * Posts a fixed, already encoded score-query form to a university score report page with a set
 * referer and session cookie and Durllib_2.fromEncoding set to gb2312, then prints the decoded
 * form and the returned HTML.
 */
package Dproject;

import Durllib.Durllib_2;

import java.net.URLDecoder;

public class Phnujwxt {
	public static void main(String[] args) {
		String URL_ROOT = "http://hdjw1.hnu.cn/";
		String url = "http://hdjw1.hnu.cn/xscj/Stu_MyScore_rpt.aspx";
		String html = "";
		
		try {
			Durllib_2.RequestProperty.put("referer", "http://hdjw1.hnu.cn/xscj/Stu_MyScore.aspx");
			Durllib_2.RequestProperty.put("Cookie", "ASP.NET_SessionId=YOUR_SESSION_ID");
			Durllib_2.fromEncoding = "gb2312";
			// form data, already url-encoded in gb2312
			String data =  "sel_xn=2017&sel_xq=0&SJ=1&sel_tntx=200000000000&btn_search=%BC%EC%CB%F7&SelXNXQ=2&txt_xm=200000000000&zfx_flag=0";
			// Decoded only for printing; the encoded data string is what gets posted.
			String tmp = URLDecoder.decode(data, "gb2312");
			System.out.println(tmp);
			html = Durllib_2.POST(url, data);
			System.out.println(html);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
