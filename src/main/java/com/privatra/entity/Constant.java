package com.privatra.entity;

/**
 * Holds fixed category data in two parallel arrays.
 */
public class Constant {

	/**
	 * The book categories of the service. A category id is its index here plus one;
	 * CategoryNumberList holds the number of books of each.
	 */
	public static class ConValue {
		/**
		 * Category id 3 is index 2; both arrays must keep the same length and order.
		 */
		public static String[] CategoryList = { "玄幻奇幻", "武侠仙侠", "都市言情", "历史军事",
				"科幻灵异", "网游竞技" };
		public static int[] CategoryNumberList = { 2, 2, 1, 1, 1, 1 };
	}
}
