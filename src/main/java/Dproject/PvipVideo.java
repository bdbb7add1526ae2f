/*
 * Holds an entry point that does nothing when run.
 */
package Dproject;

public class PvipVideo
{
	public static void main(String[] args)
	{
	}
}
