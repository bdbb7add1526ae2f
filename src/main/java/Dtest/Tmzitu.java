/*
 * Sets Pmzitu_v1's static flags and its crawl level, then runs its main.
 */
package Dtest;

import Dproject.Pmzitu_v1;

public class Tmzitu
{

	public static void main(String[] args)
	{
		Pmzitu_v1.toDownload = false;
		Pmzitu_v1.toBuffer = true;
		Pmzitu_v1.isAppend = true;
		Pmzitu_v1.toOverwrite = true;
		
		Pmzitu_v1.LEVEL_WANT = Pmzitu_v1.IMGS_ONES_PAGE_SORT;
		Pmzitu_v1.main(null);
	}
	
}
