/*
 * Calls WebServiceClient's static methods against the book service that TestSupport starts for
 * each test and stops after it. The calls cover a book, a chapter list and a chapter download,
 * paid-chapter refusals by login state, login and register over https, and SOAP search and rank
 * paging. Each result is parsed into the entity classes and checked field by field. Some tests
 * also change the application's user or record purchases in the service between calls, so the
 * order of steps within a test matters.
 */
package com.privatra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.privatra.TestSupport;
import com.privatra.entity.BookEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.MessageEntity;
import com.privatra.entity.RankListEntity;
import com.privatra.entity.UserEntity;
import com.privatra.stub.BookService;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's calls to the book service, through WebServiceClient, answered by the stand-in service
 * reached through Java's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceClientTest {
	/**
	 * Gson needs a TypeToken to keep the list's element type, which invokeSoap uses to parse each
	 * result row.
	 */
	private static final Type ROWS = new TypeToken<ArrayList<RankListEntity>>() {
	}.getType();
	private BookService service;

	@Before
	public void startService() throws Exception {
		// each test has its own application; the client's URLs read the user from this one
		service = TestSupport.startService();
	}

	@After
	public void stopService() {
		service.stop();
	}

	@Test
	public void bookChapterListAndChapterAreFetchedAndParsed() throws Exception {
		BookEntity book = WebServiceClient.getBook("http://android.reader.example/downloadbook.php?bid=1003", null);
		assertEquals(1003, book.ID);
		assertEquals("一剑霜寒", book.Name);
		assertEquals(2, book.ChapterCount);

		List<ChapterEntity> chapters = WebServiceClient.getChapterList(
				"http://mobile.novelsite.example/downloadchapterlist.php?bid=1003", null);
		assertEquals(2, chapters.size());
		// Both fields hold the same chapter number after parsing.
		assertEquals(chapters.get(0).Chapter_ID, chapters.get(0).ID);

		ChapterEntity chapter = WebServiceClient.getChapter("http://android.bookservice.example/downloadchapter.php?bid=1003&chpid="
				+ chapters.get(1).ID + "&isdownload=Y", null);
		assertEquals("lastpage", chapter.NextChapterId);
		// The chapter text arrives encoded. ContentDecoder turns it into bytes, then each byte is
		// XORed through XorCipher with a key of the book id followed by the chapter id. For
		// example, book 1003 and chapter 100302 give the key string "1003100302". Only after this
		// do the bytes read as UTF-8.
		byte[] sht = ContentDecoder.decode(chapter.Content);
		String key = "1003" + chapter.ID;
		for (int i = 0; i < sht.length; i++) {
			sht[i] = XorCipher.xorCharAt(key, sht[i], i);
		}
		assertTrue(new String(sht, "UTF-8").startsWith("日落时那人终于来了"));
	}

	@Test
	public void paidChapterIsRefusedUnlessBought() {
		String url = "http://android.bookservice.example/downloadchapter.php?bid=1002&chpid=100203&isdownload=N";
		GlobalDATA app = (GlobalDATA) RuntimeEnvironment.getApplication();
		app.userEntity = null;
		MessageEntity msg = new MessageEntity();
		// On refusal the call returns null and writes the reason into the given MessageEntity.
		assertNull(WebServiceClient.getChapter(url, msg));
		assertEquals(WebServiceClient.needLoginMessage, msg.message);

		app.userEntity = TestSupport.serviceLogin("reader");
		// The same MessageEntity is reused; each call overwrites its message.
		WebServiceClient.getChapter(url, msg);
		assertEquals(WebServiceClient.insufficientBalanceMessage, msg.message);

		app.userEntity = TestSupport.serviceLogin("richreader");
		WebServiceClient.getChapter(url, msg);
		assertEquals(WebServiceClient.chapterNotFreeMessage, msg.message);
		service.recordPurchase("richreader", 1002, 100203);
		// Once the purchase is recorded, the same URL returns the chapter, still marked as a VIP
		// chapter.
		assertEquals(1, WebServiceClient.getChapter(url, msg).IsVipChapter);
	}

	@Test
	public void loginAndRegisterOverHttps() {
		UserEntity user = WebServiceClient.getUser("https://android.novelsite.example/login.php",
				form("action", "login", "username", "reader", "password", "123456"), null);
		// Status 1 means success and 0 means refusal.
		assertEquals(1, user.status);
		assertEquals(1, user.ID);
		assertNotNull(user.usercode);

		user = WebServiceClient.getUser("https://android.novelsite.example/login.php",
				form("action", "login", "username", "reader", "password", "wrong"), null);
		assertEquals(0, user.status);

		user = WebServiceClient.getUser("https://mobile.novelsite.example/register_orig.php",
				form("action", "save", "username", "新读者", "password", "secret1", "email", "n@mail.example"), null);
		assertEquals(1, user.status);
		// The second registration of the same name is refused with a message, so the service keeps
		// registrations between calls within a test.
		user = WebServiceClient.getUser("https://mobile.novelsite.example/register_orig.php",
				form("action", "save", "username", "新读者", "password", "secret1", "email", "n@mail.example"), null);
		assertEquals(0, user.status);
		assertEquals("用户名已被注册", user.message);
	}

	@Test
	public void soapSearchFindsBooksByAWord() {
		ArrayList<RankListEntity> rows = WebServiceClient.invokeSoap("GetSearch", ROWS,
				new String[] { "keyword" }, new Object[] { "江不语" });
		assertEquals(2, rows.size());
		assertEquals("江不语", rows.get(0).author);
		// A single-character keyword also matches.
		rows = WebServiceClient.invokeSoap("GetSearch", ROWS, new String[] { "keyword" }, new Object[] { "鲸" });
		assertEquals(1, rows.size());
		assertEquals(1002, rows.get(0).bookid);
	}

	@Test
	public void soapRankPages() {
		String[] names = { "type", "pagesize", "pageindex" };
		// Pages start at 1. The sizes show eight rank rows of type 3: with page size 5, page 1
		// holds 5, page 2 the remaining 3, and page 3 none.
		ArrayList<RankListEntity> first = WebServiceClient.invokeSoap("GetRank", ROWS, names, new Object[] { 3, 5, 1 });
		ArrayList<RankListEntity> second = WebServiceClient.invokeSoap("GetRank", ROWS, names, new Object[] { 3, 5, 2 });
		ArrayList<RankListEntity> third = WebServiceClient.invokeSoap("GetRank", ROWS, names, new Object[] { 3, 5, 3 });
		assertEquals(5, first.size());
		assertEquals(3, second.size());
		assertEquals(0, third.size());
		// Different book ids across the page boundary show that the pages do not overlap.
		assertTrue(first.get(4).bookid != second.get(0).bookid);
	}

	/**
	 * Takes the arguments two at a time as name then value; an odd count throws at pairs[i + 1].
	 */
	private static List<NameValuePair> form(String... pairs) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (int i = 0; i < pairs.length; i += 2) {
			list.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return list;
	}
}
