/*
 * Holds one download row. All fields are set in the constructor and have no setters, so progress
 * (nownum of totalnum) or a new status needs a new object.
 */
package com.privatra.entity;

/**
 * One book in the download list (table book_download). status: 0 downloading, 1 finished,
 * 2 paused, 3 failed.
 */
public class DownloadEntity {
	/**
	 * The book this row belongs to; the other fields are read only through getters.
	 */
	private int bookid;
	private String bookname;
	private int totalnum;
	private int nownum;
	private int status;

	public DownloadEntity(int bookid, String bookname, int totalnum, int nownum, int status) {
		this.bookid = bookid;
		this.bookname = bookname;
		this.totalnum = totalnum;
		this.nownum = nownum;
		this.status = status;
	}

	public int getBookid() {
		return bookid;
	}

	public String getBookname() {
		return bookname;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public int getNownum() {
		return nownum;
	}

	public int getStatus() {
		return status;
	}
}
