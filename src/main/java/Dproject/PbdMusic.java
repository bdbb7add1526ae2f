/*
 * One-off check that sends a suggestion search for a fixed song title to a music API and prints
 * the raw response.
 */
package Dproject;

import Durllib.Durllib_2;

import Dutil.Dattribute;

import java.net.URLEncoder;

public class PbdMusic {
	static String URL_ROOT="http://tingapi.ting.baidu.com/v1/restserver/ting?from=webapp_music&method=baidu.ting.search.catalogSug&format=json&callback=";

	public static void main(String[] args) {
		String method[]={
				"baidu.ting.search.catalogSug&query=海阔天空",
				"baidu.ting.billboard.billList&type=1&size=10&offset=0",
				"baidu.ting.song.play&songid=877578",
				"baidu.ting.song.playAAC&songid=877578",
				"baidu.ting.song.lry&songid=877578",
				"baidu.ting.song.getRecommandSongList&song_id=877578&num=5",
				"baidu.ting.song.downWeb&songid=877578&bit=24&_t=1393123213",
				"baidu.ting.artist.getInfo&tinguid=877578",
				"baidu.ting.artist.getSongList&tinguid=877578&limits=6&use_cluster=1&order=2",
		};
		String property[]={"query","format","method","type","size","offset"};
		Dattribute attr_url=new Dattribute(property);
		try {
			String word="别找我麻烦";
			// The title is URL-encoded as UTF-8 and appended after the root's empty callback
			// parameter, with the result size limited to 1.
			String url=URL_ROOT+"&query="+ URLEncoder.encode(word, "utf8")+"&size=1";
			System.out.println(url);
			String html=Durllib_2.GET(url);
			System.out.println(html);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	
	}

}
