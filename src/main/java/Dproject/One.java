/*
 * Holds one item's details: a home URL, an image count, a current image and a Dattribute, each set
 * and read through its own setter and getter. print writes the three scalar fields between two
 * star rules and hands the attribute block to the Dattribute's own print.
 */
package Dproject;

import Dutil.Dattribute;

public class One {
	private String Home = null;
	private Integer NumberOfImage = null;
	private String CurrentImage = null;
	public String getHome() {
		return Home;
	}
	public Integer getNumberOfImage() {
		return NumberOfImage;
	}
	public String getCurrentImage() {
		return CurrentImage;
	}
	public Dattribute getAttr() {
		return Attr;
	}

	/**
	 * Stays null until setAttr is called.
	 */
	private Dattribute Attr = null;

	public void print()
	{
		System.out.println("************************************************************************************");
		System.out.println("\tHome:" + Home + "\n\tSum:" + NumberOfImage);
		System.out.println("\tCurrent:" + CurrentImage);
		// Attr must be set before print is called, because it is dereferenced here without a null
		// check.
		Attr.print();
		System.out.println("************************************************************************************");
	}

	public void setHome(String url_one) {
		this.Home = url_one;
	}

	public void setNumberOfImage(Integer sum) {
		this.NumberOfImage = sum;
	}

	public void setCurrentImage(String cur) {
		this.CurrentImage = cur;
	}

	public void setAttr(Dattribute attr) {
		this.Attr = attr;
	}

}
