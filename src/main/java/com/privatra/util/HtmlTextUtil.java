/*
 * Helpers for reading book pages. One detects the charset of a raw stream, falling back to GBK.
 * The other walks a jsoup element tree recursively, flattening it into newline-separated text and
 * optionally collecting image sources. detectCharset advances the stream it reads, so callers need
 * a fresh or reset stream before they decode the text.
 */
package com.privatra.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HtmlTextUtil {
	/**
	 * Shared read buffer used while detecting a stream's charset.
	 */
	public static byte[] buffer = new byte[2048];

	/**
	 * Feeds the stream to a charset detector until it is done or the stream
	 * ends. Falls back to GBK when nothing is detected or reading fails, and
	 * maps any GB* result to GBK.
	 * 
	 * @param bookPageStream
	 *            input stream to the file to inspect
	 * @return String charset name
	 */
	public static synchronized String detectCharset(InputStream bookPageStream) {
		// Each call gets its own detector, and only the static buffer is shared, which is why the
		// method is synchronized.
		org.mozilla.universalchardet.UniversalDetector charsetDetector = new org.mozilla.universalchardet.UniversalDetector(null);
		String charset = "GBK";

		try {
			// Reading stops as soon as the detector reports it is done, so a long file is not read
			// to its end.
			while (true) {
				int read = bookPageStream.read(buffer);
				if (read == -1) {
					break;
				}
				charsetDetector.handleData(buffer, 0, read);
				if (charsetDetector.isDone()) {
					break;
				}
			}
		} catch (IOException e) {
			// On a read failure the method returns GBK at once, without finishing the detector or
			// using what it gathered.
			return charset;
		}

		// dataEnd has to run before getDetectedCharset so the detector settles its guess on
		// whatever was read. reset then clears its state.
		charsetDetector.dataEnd();
		charset = charsetDetector.getDetectedCharset();
		charsetDetector.reset();
		if (charset == null)
			charset = "GBK";
		else if (charset.indexOf("GB") == 0) {
			charset = "GBK";
		}
		return charset;
	}

	/**
	 * @param bookPageStream
	 *            input stream to the file to inspect
	 * @param isUtf8
	 *            when true, UTF-8 is returned without reading the stream
	 * @return String charset name
	 */
	public static String detectCharsetOrUtf8(InputStream bookPageStream,
			boolean isUtf8) {
		if (isUtf8) {
			return "UTF-8";
		}
		return detectCharset(bookPageStream);
	}

	/**
	 * Walks the child nodes, appending each non-blank text node followed by a
	 * newline and recursing into elements. When imageLinks is not null, img
	 * elements contribute their src attribute instead of being walked.
	 * 
	 * @param rootNode
	 *            the element whose children are walked
	 * @param textNodes
	 *            the StringBuilder to append text to
	 * @param imageLinks
	 *            the List of src attributes from any images, or null
	 */
	public static void extractText(org.jsoup.nodes.Element rootNode,
			StringBuilder textNodes, ArrayList<String> imageLinks) {
		// Only direct children are iterated here; depth comes from the recursion, so text is
		// appended in document order.
		for (org.jsoup.nodes.Node node : rootNode.childNodes()) {
			if (node instanceof org.jsoup.nodes.TextNode) {
				org.jsoup.nodes.TextNode tn = (org.jsoup.nodes.TextNode) node;
				String text = tn.text();
				// Whitespace-only nodes, such as indentation between tags, are dropped, but the
				// text that is kept is appended untrimmed.
				if (text.trim().length() > 0) {
					textNodes.append(text).append('\n');
				}
			} else if (node instanceof org.jsoup.nodes.Element) {
				org.jsoup.nodes.Element pe = (org.jsoup.nodes.Element) node;
				// With null imageLinks, img elements are recursed into instead and add nothing,
				// since they have no child nodes.
				if (imageLinks != null && pe.tagName().equalsIgnoreCase("img")) {
					imageLinks.add(pe.attr("src"));
				} else {
					extractText(pe, textNodes, imageLinks);
				}
			}
		}
	}
}
