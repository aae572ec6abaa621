package com.privatra.entity;

/**
 * One row of the user's cloud shelf (GetUserShelf, SetUserShelf). bookid > 0 is an online book,
 * 0 a local file, -1 a folder; filetype 1 is a folder, 2 the "back" row of the file list.
 */
public class HszwShelfEntity {
	public int id;
	public int bookid;
	public String name;
	public int chapterid;
	public String chaptername;
	public int pos;
	public int filetype;
	public int parentid;
	public String localbookname;
	public String imgurl;

	/**
	 * The title of an online book, else the file or folder name.
	 */
	public String getBookName() {
		if (bookid <= 0 && localbookname != null) {
			return localbookname;
		}
		return name;
	}

	/**
	 * A key that tells the rows of the file list apart.
	 */
	public String getBookNameTag() {
		return bookid + "/" + parentid + "/" + getBookName();
	}

	public String getImgUrl() {
		return imgurl;
	}
}
