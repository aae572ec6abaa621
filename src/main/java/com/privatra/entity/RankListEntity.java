package com.privatra.entity;

/**
 * One row of the book lists (GetHot, GetRank, GetSearch, GetCategory).
 */
public class RankListEntity {
	public int bookid;
	public String name;
	public String author;
	public int category_id;
	public String information;
	public String intro;
	public String imgurl;

	public String getImgUrl() {
		return imgurl;
	}
}
