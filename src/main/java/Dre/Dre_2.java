/*
 * Regex helpers that scan the whole text and collect every match. One returns a single group per
 * match as strings, and the other stores several groups per match in a Dattribute keyed by
 * property names.
 */
package Dre;

import Dutil.Dattribute;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Dre_2
{

	public static ArrayList<String> find(String page, String regex, int groupid)
	{
		ArrayList<String>  ret = new ArrayList<String>();
		
		Pattern pattern_tmp = Pattern.compile(regex);
		Matcher matcher_tmp = pattern_tmp.matcher(page);
		
		while (matcher_tmp.find())
		{
			ret.add(matcher_tmp.group(groupid));
		}
		
		return ret;
	}
	
	public static ArrayList<Dattribute> find(String page, String regex, String[] properties)
	{
		// The group index follows the array position. For {"null","url","desc"}, from is 1, so
		// group 1 is stored under url and group 2 under desc. The array must not be longer than
		// the pattern's group count plus one, or group(i) throws.
		int from = properties[0].equals("null") ? 1 : 0;
		ArrayList<Dattribute>  result = new ArrayList<Dattribute>();
		String v = null;
		
		Pattern pattern_tmp = Pattern.compile(regex);
		Matcher matcher_tmp = pattern_tmp.matcher(page);
		while (matcher_tmp.find())
		{
			Dattribute dattribute = new Dattribute(properties);
			for(int i=from; i<properties.length; i++)
			{
				v = matcher_tmp.group(i);
				dattribute.set(properties[i],v);
			}
			
			result.add(dattribute);
		}
		
		return result;
	}
	
}
