/*
 * Turns XHTML into plain lines as a SAX handler. The parser calls startElement, characters and
 * endElement in document order: characters builds up the current line, and block tags flush it
 * into text. A handler's text only grows, so each document needs a new handler; getText flushes
 * the last line and returns the result.
 */
package com.privatra.parser.xml;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the text of an XHTML chapter: every block element (p, div, h1, li, br, ...) ends a
 * line, runs of ASCII white space inside a line become one space, and head, script and style are
 * left out. External DTDs are not fetched.
 */
class XhtmlTextHandler extends DefaultHandler
{
	private static final Set<String> blockTags = new HashSet<String>(Arrays.asList("p", "div", "br",
			"h1", "h2", "h3", "h4", "h5", "h6", "li", "tr", "blockquote", "section", "article",
			"pre", "dd", "dt", "hr", "table", "ul", "ol"));
	private static final Set<String> skippedTags = new HashSet<String>(Arrays.asList("head",
			"script", "style"));

	private final StringBuilder text = new StringBuilder();
	private final StringBuilder line = new StringBuilder();
	/**
	 * Counts open skipped elements, so text inside nested head, script or style stays out until
	 * the outermost one closes.
	 */
	private int skipDepth = 0;

	private static String tagName(String localName, String qName)
	{
		// localName is empty when the parser does not process namespaces, so qName is used then.
		// Both "xhtml:P" and "P" become "p".
		String name = (localName != null && localName.length() > 0) ? localName : qName;
		int colon = name.indexOf(':');
		return (colon >= 0 ? name.substring(colon + 1) : name).toLowerCase();
	}

	private void endLine()
	{
		String s = line.toString().trim();
		// Empty lines are dropped, so nested blocks such as <div><p> give no blank lines.
		if (s.length() > 0)
		{
			text.append(s).append('\n');
		}
		line.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		String name = tagName(localName, qName);
		if (skippedTags.contains(name))
		{
			skipDepth++;
		}
		// Block tags flush at both start and end, so "a<p>b</p>c" gives three lines.
		if (blockTags.contains(name))
		{
			endLine();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		String name = tagName(localName, qName);
		// The depth check keeps an unmatched closing tag from driving the count below zero.
		if (skippedTags.contains(name) && skipDepth > 0)
		{
			skipDepth--;
		}
		if (blockTags.contains(name))
		{
			endLine();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		if (skipDepth > 0)
		{
			return;
		}
		for (int i = start; i < start + length; i++)
		{
			char c = ch[i];
			// Only these ASCII chars collapse; a no-break or full-width space is kept as text,
			// e.g. "a \n  b" becomes "a b".
			if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f')
			{
				// No space is added at the start of a line or after another space.
				if (line.length() > 0 && line.charAt(line.length() - 1) != ' ')
				{
					line.append(' ');
				}
			} else
			{
				line.append(c);
			}
		}
	}

	@Override
	public void endDocument()
	{
		endLine();
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId)
	{
		// Every external entity, such as a DTD, resolves to empty input, so nothing is fetched and
		// parsing goes on.
		return new InputSource(new StringReader(""));
	}

	StringBuilder getText()
	{
		// Flushes a line still pending; calling this after endDocument adds nothing, as the line
		// is already empty.
		endLine();
		return text;
	}
}
