/*
 * Fetches a URL through URLConnection and returns every capture of one regex group. execute runs
 * setUrl, setPattern, connect, read and find in that order, and each step leaves its result in a
 * field that the next step reads.
 */
package Dtest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tspider
{

	URL url = null;
	URLConnection urlConnection = null;
	BufferedReader bufferedReader = null;
	InputStream inputStream = null;
	Pattern pattern = null;
	
	
	private String page = null;
	
	/**
	 * Nulls the stream fields so the next read opens new streams.
	 */
	private void close() throws IOException 
	{
		if (bufferedReader != null) bufferedReader.close();
		if (inputStream != null) inputStream.close();
		
		inputStream = null;
		bufferedReader = null;
	}
	
	/**
	 * A malformed URL leaves url null, so connect then throws a NullPointerException that execute
	 * does not catch.
	 */
	public void setUrl(String url)
	{
		try
		{
			this.url = null;
			this.url = new URL(url);
		}
		catch (MalformedURLException e1)
		{
			e1.printStackTrace();
		}
	}
	
	private void connect()
	{
		try
		{
			urlConnection = null;
			urlConnection = url.openConnection();
			// Both timeouts are 60000 ms, so a stalled connect or read fails after 60 seconds.
			urlConnection.setConnectTimeout(60000);
			urlConnection.setReadTimeout(60000);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	private String read() throws IOException
	{
		String line = null;
		StringBuilder sb = null;
		
		inputStream = urlConnection.getInputStream();
		// With no charset given, InputStreamReader decodes using the platform default.
		bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		
		sb = new StringBuilder();
		try
		{
			while((line = bufferedReader.readLine()) != null)
			{
				// readLine drops line terminators, so the system separator is re-added, and the
				// page ends with one.
				sb.append(line).append(System.lineSeparator());
			}
		}
		finally
		{
			// The streams are closed in a finally block even when readLine throws.
			close();
		}
		page = sb.toString();
		return page;
	}
	public Pattern setPattern(String regex)
	{
		pattern = Pattern.compile(regex);
		return pattern;
	}
	public ArrayList<String> execute(String url,String regex,int groupid) throws IOException
	{
			setUrl(url);
			setPattern(regex);
			connect();
			read();
		
		return find(groupid);
	}
	
	private ArrayList<String> find(int groupid)
	{
		// Runs on the page text stored by the latest read, using the pattern from setPattern.
		Matcher matcher = pattern.matcher(page);
		ArrayList<String> result = new ArrayList<String>();
		
		while (matcher.find())
		{
			result.add(matcher.group(groupid));
		}
		return result;
	}
	
	
	
}
