/*
 * Holds a book's File, which only fromFile builds from a path string; same-package code reads it
 * through the package-private field.
 */
package com.privatra.parser.xml;

import java.io.File;

/**
 * The book file handed to XmlBookParser.
 */
public class XmlSource
{
	final File file;

	private XmlSource(File file)
	{
		this.file = file;
	}

	public static XmlSource fromFile(String path)
	{
		return new XmlSource(new File(path));
	}
}
