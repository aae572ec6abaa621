/*
 * Plain data holder for one book on the shelf: its ids and parent, source file and encoding, cover
 * image, and current chapter, position, progress and dates. Values go in and out only through the
 * accessors below, which store arguments as given without validation. The only derived result is
 * getImageurl, which substitutes the book name when no image is set.
 */
package com.privatra.entity;

import java.util.Date;

public class ShelfEntity {

    private int id; //ID
    /**
     * Defaults: chapter id, file type and parent id start at 0, a new entry starts marked for
     * upload and not marked for update checks.
     */
    private int chapterid = 0; //章ID
    private int filetype = 0; //文件类型
    private int parentId = 0; //父目录ID
    private boolean needupload = true; //是否需要上传到服务器中
    private boolean needupdate = false; //是否需要检查更新

    private int bookid; //书ID
    private String bookname; //书名
    private String imageurl; //图片地址
    private int pos; //当前阅读位置

    //当前阅读章名
    private String chaptername;

    private int chaptercount; //总共章节

    //当前阅读百分比
    private Float progress;

    //当前阅读日期
    private Date readdate;

    /**
     * Set and read only through setupdatedate/getupdatedate, whose lowercase names differ from the
     * other accessors, as do those for chaptercount and needupdate.
     */
    private Date updatedate;


    //私有字段
    //编码
    private String encoding;
    //书籍文件地址
    private String bookfile;
    //书籍阅读模式
    private int shelfmod;

    public String getBookfile() {
        return bookfile;
    }

    public int getBookid() {
        return bookid;
    }


    public String getBookname() {
        return bookname;
    }

    public int getChapterid() {
        return chapterid;
    }

    public String getChaptername() {
        return chaptername;
    }

    public String getEncoding() {
        return encoding;
    }

    public int getFiletype() {
        return filetype;
    }

    public int getId() {
        return id;
    }

    public String getImageurl() {
        // Falls back to bookname when no image URL has been set, so the result is null only if
        // both are null.
        return imageurl == null ? bookname : imageurl;
    }

    public boolean getNeedupload() {
        return needupload;
    }

    public int getParentId() {
        return parentId;
    }

    public int getPos() {
        return pos;
    }

    /**
     * Boxed Float that stays null until setProgress is called, so callers unboxing it must handle
     * null.
     */
    public Float getProgress() {
        return progress;
    }

    public Date getReaddate() {
        return readdate;
    }

    public int getShelfmod() {
        return shelfmod;
    }

    public void setBookfile(String bookfile) {
        this.bookfile = bookfile;
    }

    public void setBookid(int bookid) {
        this.bookid = bookid;
    }


    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public void setChapterid(int chapterid) {
        this.chapterid = chapterid;
    }

    public void setChaptername(String chaptername) {
        this.chaptername = chaptername;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setNeedupload(boolean needupload) {
        this.needupload = needupload;
    }


    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setProgress(Float progress) {
        this.progress = progress;
    }

    /**
     * Stores the caller's Date object itself, so later changes to that object show up in this
     * entity.
     */
    public void setReaddate(Date readdate) {
        this.readdate = readdate;
    }

    public void setShelfmod(int shelfmod) {
        this.shelfmod = shelfmod;
    }

    public int getchaptercount() {
        return chaptercount;
    }

    public void setchaptercount(int chaptercount) {
        this.chaptercount = chaptercount;
    }

    public boolean getneedupdate() {
        return this.needupdate;
    }

    public void setneedupdate(boolean needupdate) {
        this.needupdate = needupdate;
    }

    public Date getupdatedate() {
        return this.updatedate;
    }

    public void setupdatedate(Date updatedate) {
        this.updatedate = updatedate;
    }


}
