package com.privatra.entity;

/**
 * One chapter as the service sends it (downloadchapter.php, downloadchapterlist.php) and as the
 * book_chapter table keeps it.
 */
public class ChapterEntity implements Cloneable {
	/**
	 * ID and Chapter_ID are separate numbers, while the neighbouring chapter ids are kept as
	 * strings.
	 */
	public int ID;
	public int Chapter_ID;
	public int BookID;
	public String ChapterName;
	public String Content;
	public String NextChapterId;
	public String PreviousChapterId;
	public int IsVipChapter;

	/**
	 * Object.clone copies the fields one by one; the Strings are shared, which is harmless since
	 * they cannot change. The AssertionError cannot be reached because the class implements
	 * Cloneable.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
