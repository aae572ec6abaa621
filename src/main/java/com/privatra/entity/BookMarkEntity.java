/*
 * Holds one bookmark row behind getters and setters with no checks. A bookmark points either at an
 * online book by bookid and chapterid or at a local file by filepath. pos and progress record
 * where in it the mark was set, addtime records when, and markName and info are the texts shown
 * for it. Nothing here ties the id fields to filepath or limits pos and progress to a range, so a
 * caller that builds a bookmark must fill the fields that match the kind of book itself.
 */
package com.privatra.entity;

import java.util.Date;

/**
 * One bookmark (table book_mark): an online book's chapter or a local file, with the position
 * and a short text from there.
 */
public class BookMarkEntity {
	private int id;
	private int bookid;
	private int chapterid;
	private String filepath;
	private String markName;
	private String info;
	private int pos;
	private float progress;
	private Date addtime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBookid() {
		return bookid;
	}

	public void setBookid(int bookid) {
		this.bookid = bookid;
	}

	public int getChapterid() {
		return chapterid;
	}

	public void setChapterid(int chapterid) {
		this.chapterid = chapterid;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public Date getAddtime() {
		return addtime;
	}

	public void setAddtime(Date addtime) {
		this.addtime = addtime;
	}
}
