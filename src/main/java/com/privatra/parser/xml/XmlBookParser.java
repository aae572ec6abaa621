/*
 * Converts an EPUB file into a BookContent. parse reads the book with epub4j and maps each
 * resource href to its table-of-contents title. It then extracts the text of every spine document
 * through a shared SAX reader with a fresh XhtmlTextHandler for each document. A document the
 * reader rejects is rebuilt by jsoup as XML and read once more.
 */
package com.privatra.parser.xml;

import io.documentnode.epub4j.domain.Book;
import io.documentnode.epub4j.domain.Resource;
import io.documentnode.epub4j.domain.SpineReference;
import io.documentnode.epub4j.domain.TOCReference;
import io.documentnode.epub4j.epub.EpubReader;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Reads an EPUB book into chapters of plain text. The chapters are the spine documents in reading
 * order that hold any text; a chapter's title is its table-of-contents title, else its first line.
 * Each document is read with the SAX reader named by the org.xml.sax.driver property; a document
 * that is not well-formed XML is first rewritten as XHTML by jsoup.
 */
public class XmlBookParser
{
	/**
	 * One reader serves every document; readText sets its handlers before each parse.
	 */
	private final XMLReader reader;

	public XmlBookParser() throws SAXException
	{
		reader = XMLReaderFactory.createXMLReader();
	}

	public BookContent parse(XmlSource source) throws IOException
	{
		Book book;
		InputStream in = new FileInputStream(source.file);
		try
		{
			book = new EpubReader().readEpub(in);
		} finally
		{
			in.close();
		}
		Map<String, String> titles = new HashMap<String, String>();
		// Titles come from the whole table of contents, nested entries included.
		collectTitles(book.getTableOfContents().getTocReferences(), titles);

		BookContent content = new BookContent();
		for (SpineReference ref : book.getSpine().getSpineReferences())
		{
			Resource resource = ref.getResource();
			if (resource == null)
			{
				continue;
			}
			StringBuilder text = extractText(resource);
			// Documents with no text, such as image-only pages, are left out and do not become
			// chapters.
			if (text.length() == 0)
			{
				continue;
			}
			String title = titles.get(resource.getHref());
			if (title == null || title.trim().length() == 0)
			{
				// Non-empty text always ends with '\n', since the handler ends every line with
				// one, so this is its first line.
				title = text.substring(0, text.indexOf("\n"));
			}
			content.chapterList.add(new BookChapter(title.trim(), text));
		}
		return content;
	}

	private static void collectTitles(List<TOCReference> refs, Map<String, String> titles)
	{
		for (TOCReference ref : refs)
		{
			Resource resource = ref.getResource();
			// The first title seen for an href wins; the walk is depth-first, so a parent entry's
			// title beats its children's for the same document.
			if (resource != null && ref.getTitle() != null && !titles.containsKey(resource.getHref()))
			{
				titles.put(resource.getHref(), ref.getTitle());
			}
			collectTitles(ref.getChildren(), titles);
		}
	}

	private StringBuilder extractText(Resource resource) throws IOException
	{
		byte[] data = resource.getData();
		try
		{
			return readText(data);
		} catch (SAXException e)
		{
			// Falls back to UTF-8 when the resource names no encoding.
			String encoding = resource.getInputEncoding() == null ? "UTF-8" : resource.getInputEncoding();
			Document doc = Jsoup.parse(new String(data, encoding));
			// XML syntax with XHTML escaping makes jsoup's output something the SAX reader can
			// parse.
			doc.outputSettings().syntax(Document.OutputSettings.Syntax.xml)
					.escapeMode(Entities.EscapeMode.xhtml).charset("UTF-8");
			try
			{
				return readText(doc.html().getBytes("UTF-8"));
			} catch (SAXException e2)
			{
				// A second failure is reported as an IOException, which stops parse.
				throw new IOException(e2);
			}
		}
	}

	private StringBuilder readText(byte[] data) throws IOException, SAXException
	{
		XhtmlTextHandler handler = new XhtmlTextHandler();
		reader.setContentHandler(handler);
		// The handler also resolves entities, which keeps external DTDs from being fetched.
		reader.setEntityResolver(handler);
		reader.parse(new InputSource(new ByteArrayInputStream(data)));
		return handler.getText();
	}
}
