/*
 * Loads a book's chapter list on a background thread, trying a network download only when the
 * network is up and the database reports the list should be downloaded, and otherwise reading the
 * JSON stored in the database. A successful download is turned back into JSON and saved, so a
 * later offline run can read it. It then writes the total, the slice for the current page and the
 * page count into shared fields on ReadBookActivity and sends 256 to the activity's handler, or
 * 257 when no list can be had.
 */
package com.privatra;

import com.privatra.entity.ChapterEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.NetUtils;
import com.privatra.util.WebServiceClient;

import java.lang.reflect.Type;
import java.util.ArrayList;

class ChapterListLoader implements Runnable {
    final ReadBookActivity activity;
    private final int bookId;

    ChapterListLoader(ReadBookActivity activity, int bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    public void run() {
        // The online path runs only when the network is up and the database has no chapter list
        // for this id. Otherwise the stored JSON is used.
        if (NetUtils.isNetworkAvailable(activity.context) &&
            BookDatabase.getInstance(activity.context).
                shouldDownloadChapterList(bookId)) {
            /*
            *  有连接网络
            *  尝试从网络下载 章节列表
            */
            String downloadChapterListUrl = 
                "http://mobile.novelsite.example/downloadchapterlist.php?bid={bid}";
            // The bid placeholder is filled with the decimal book id, e.g. id 42 ends the query
            // with bid=42.
            downloadChapterListUrl = 
                downloadChapterListUrl.replace("{bid}",
                    Integer.toString(bookId));
            activity.chapters = 
                WebServiceClient.getChapterList(
                    downloadChapterListUrl, null);
            // A null download result falls back to the stored JSON, the same source the offline
            // branch uses.
            if (activity.chapters == null) {
                String listStr = 
                    BookDatabase.getInstance(activity.context).
                        loadChapterListJson(bookId);
                if (listStr != null) {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // The type token carries the generic list type, which Gson needs to build the
                    // elements of a generic collection.
                    Type collectionType = 
                        new ChapterListTypeToken().getType();
                    activity.chapters = gson.fromJson(listStr, collectionType);
                }
                if (activity.chapters == null) {
                    // Neither source gave a list, so 257 is sent and none of the paging fields are
                    // touched.
                    activity.handler.sendEmptyMessage(257);
                    return;
                }
            } else {
                // The freshly downloaded list is stored as JSON so the offline branch can use it
                // on a later run.
                com.google.gson.Gson gson = new com.google.gson.Gson();
                String listStr = gson.toJson(activity.chapters);
                BookDatabase.getInstance(activity.context).
                    saveChapterList(bookId, listStr);
            }
        } else {
            /**
             * 否则从本地数据库读取 章节列表
             */
            String listStr = 
                BookDatabase.getInstance(activity.context).
                    loadChapterListJson(bookId);
            if (listStr == null) {
                activity.handler.sendEmptyMessage(257);
                return;
            } else {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                Type collectionType = 
                    new ChapterListTypeToken().getType();
                activity.chapters = gson.fromJson(listStr, collectionType);
            }
        }

        // 初始化 章节总数
        activity.chapterTotal = activity.chapters.size();

        // 取当前页的章节
        activity.pageChapters = new ArrayList<ChapterEntity>();
        // The slice ends at pageSize * currentPage, clamped to the total: with 10 per page and 25
        // chapters, page 3 runs from index 20 to 25.
        int endIndex = activity.pageSize * activity.currentPage;
        // 结尾不超过章节总数
        if (endIndex >= activity.chapterTotal) {
            endIndex = activity.chapterTotal;
            if (activity.chapterTotal == 0) {
                endIndex = 0;
            }
        }
        // The start index is (currentPage - 1) * pageSize, so currentPage counts from 1.
        activity.pageChapters.addAll(
            activity.chapters.subList(
                (activity.currentPage - 1) * activity.pageSize,
                endIndex));

        // 计算总页数
        if (activity.chapterTotal % activity.pageSize > 0) {
            // The page count is rounded up: 25 chapters at 10 per page give 3 pages, 20 give 2,
            // and 0 give 0.
            activity.pageTotal = activity.chapterTotal / activity.pageSize + 1;
        } else {
            activity.pageTotal = activity.chapterTotal / activity.pageSize;
        }

        // Sent only after chapters, pageChapters, chapterTotal and pageTotal are all set, so the
        // handler reads a complete state.
        activity.handler.sendEmptyMessage(256);
    }
}
