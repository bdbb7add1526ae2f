/*
 * Holds one listing page of a category: the category, the page count, the current page and the
 * list of item attributes parsed from that page. print writes the scalar fields and then,
 * depending on printDetail, either prints every item through its own print or just reports how
 * many items there are.
 */
package Dproject;

import Dutil.Dattribute;

import java.util.ArrayList;

public class Ones {
	private String Sort = null;
	private Integer NumberOfPage = null;
	private String CurrentPage = null;

	private ArrayList<Dattribute> Lis = null;

	public String getSort() {
		return Sort;
	}

	public Integer getNumberOfPage() {
		return NumberOfPage;
	}

	public String getCurrentPage() {
		return CurrentPage;
	}

	public ArrayList<Dattribute> getLis() {
		return Lis;
	}

	public void setNumberOfPage(Integer sum) {
		this.NumberOfPage = sum;
	}

	public void setCurrentPage(String cur) {
		this.CurrentPage = cur;
	}

	/**
	 * Stores the list reference itself, so getLis returns that same list object.
	 */
	public void setOnesOfPage(ArrayList<Dattribute> ones) {
		this.Lis = ones;
	}

	public void setSort(String sort) {
		this.Sort = sort;
	}

	/**
	 * Lis must be set before this is called, because both branches dereference it.
	 */
	public void print(boolean printDetail) {

		System.out.println("************************************************************************************");
		System.out.println("\tSort:" + Sort);
		System.out.println("\tNumberOfPage:" + NumberOfPage);
		System.out.println("\tCurrent:" + CurrentPage);
		if (printDetail) {
			for (Dattribute one : Lis) {
				one.print();
			}
		} else {
			System.out.println("\tNumberOfOne:" + Lis.size());
		}
		System.out.println("************************************************************************************");
	}
}
