/*
 * Holds one book's fields under the service's capitalized names. The class has no logic:
 * IsFinished stays text rather than a boolean, and only ImgUrl has both a getter and a setter.
 */
package com.privatra.entity;

/**
 * One book as the service sends it (downloadbook.php, bookapi.php) and as the book table keeps it.
 */
public class BookEntity {
	public int ID;
	public int SiteBookID;
	public String Name;
	public String Author;
	public String CategoryName;
	public int ChapterCount;
	public String IsFinished;
	public String ImgUrl;
	public String Info;

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.ImgUrl = imgUrl;
	}

	public String getInfo() {
		return Info;
	}
}
