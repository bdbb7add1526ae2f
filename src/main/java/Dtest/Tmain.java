/*
 * Scratch methods, each trying out one helper. They extract a menu with a regex, download one
 * image with a referer, run Pmzitu_v1 with chosen flags, post SQL to a local script, print Tkey
 * values and run an image search. main only creates an instance, so none of these methods run.
 */
package Dtest;

import AlleTia.Tkey;

import Dproject.PbdImage;
import Dproject.Pmzitu_v1;

import Dre.Dre_2;

import Durllib.Durllib_2;

import Dutil.Dprint;
import Dutil.Dsql;

import java.io.IOException;
import java.util.ArrayList;

public class Tmain
{

	public void get()
	{
		// Captures the contents of the menu-nav list up to its first closing ul.
		String regex_menu = "<ul id=\"menu-nav\" class=\"menu\">([\\s\\S]+?)</ul>";
		
		String page = null;
		ArrayList<String> result = new ArrayList<String>();
		try
		{
			page = Durllib_2.GET("https://menu-site.example/index.php");
			result = Dre_2.find(page,regex_menu,1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		Dprint.printArray(result.toArray(), null, null);
		
	}
	
	public void download()
	{
		try
		{
			// The referer is set before the download, so the image request carries it.
			Durllib_2.RequestProperty.replace("referer", "http://www.mzitu.com/");
			Durllib_2.download("http://i.meizitu.net/2018/01/31b29.jpg", "D:\\mzitu\\0.jpg", false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public void mzitu()
	{
		Pmzitu_v1.toDownload = false;
		Pmzitu_v1.toOverwrite = true;
		Pmzitu_v1.toBuffer = true;
		Pmzitu_v1.isAppend = true;
		// The highest level lets every crawl loop continue past its first item.
		Pmzitu_v1.LEVEL_WANT = Pmzitu_v1.IMGS_ONES_PAGES_SORTS;
		Pmzitu_v1.toSql = true;
		
		Pmzitu_v1.main(null);
	}
	
	public void post()
	{
		// A form-encoded body that names the project and the SQL text for the script.
		String data = "&project=Pmzitu_v1&sql=show databases";
		String link = "http://localhost:9999/Scripts/SqlManager.php";
		String response = null;
		try
		{
			response = Durllib_2.POST(link, data);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		System.out.println(response);
	}
	
	public void sql()
	{
		String sql = "delete from image.test;";
		String link = "http://localhost:9999/Scripts/SqlManager.php";
		try
		{
			Dsql.execute(link, "Pmzitu_v1", sql);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void key()
	{
		Tkey obj = new Tkey();
		obj.print(obj.getString2());
		obj.print(obj.string3);
	}

	
	public static void main(String[] args)
	{
		
		// No method is called, so running this does no work.
		new Tmain();
	}
	public void bdimage()
	{
		PbdImage.find("宋茜",1);
		PbdImage.print();
		
	}
	
	
}
