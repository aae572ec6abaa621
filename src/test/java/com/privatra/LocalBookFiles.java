/*
 * Builds test input files on disk and reads back what a file list shows. write stores raw bytes;
 * epub assembles a zip whose mimetype, container, chapter XHTML, optional PNG cover, NCX and OPF
 * entries point at one another by the names chosen here; umd lays out the same title/text pairs as
 * a UMD byte stream; png makes cover bytes for either. Every writer creates the parent directory
 * first and returns the file it was given, so calls can be used inline.
 */
package com.privatra;

import android.widget.ListAdapter;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Test helper: writes the small book files the local-file tests read (any bytes; an EPUB zip with
 * its container, OPF, NCX and XHTML entries; a UMD file in the public layout; a PNG cover), and
 * reads the file names a file list shows.
 */
final class LocalBookFiles {
	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private LocalBookFiles() {
	}

	static File write(File file, byte[] data) throws IOException {
		// The file needs a parent path; mkdirs does nothing when the directory already exists.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	static List<String> rowNames(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every adapter item must be a File; names come back in adapter order, so tests can
			// compare the list's order as shown.
			names.add(((File) adapter.getItem(i)).getName());
		}
		return names;
	}

	static byte[] png() throws IOException {
		// A blank 6×8 RGB image is enough for a decodable cover; ImageIO's PNG writer turns it
		// into real PNG bytes.
		BufferedImage image = new BufferedImage(6, 8, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** chapters: title, text, title, text, ...; each text line becomes a paragraph. */
	static File epub(File file, byte[] cover, String... chapters) throws IOException {
		file.getParentFile().mkdirs();
		StringBuilder manifest = new StringBuilder();
		StringBuilder spine = new StringBuilder();
		StringBuilder nav = new StringBuilder();
		// Manifest, spine and NCX entries are gathered while the chapter files are written,
		// because content.opf and toc.ncx are written last and need all of them.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
		// The EPUB container standard wants mimetype first and uncompressed; a STORED entry must
		// have its size and CRC set before putNextEntry, or ZipOutputStream throws.
		ZipEntry first = new ZipEntry("mimetype");
		first.setMethod(ZipEntry.STORED);
		first.setSize(mimetype.length);
		CRC32 crc = new CRC32();
		crc.update(mimetype);
		first.setCrc(crc.getValue());
		put(zip, first, mimetype);
		// container.xml names OEBPS/content.opf as the package file, so every href below is
		// relative to OEBPS.
		put(zip, new ZipEntry("META-INF/container.xml"), ("<?xml version=\"1.0\"?><container version=\"1.0\""
				+ " xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile"
				+ " full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
				+ "</rootfiles></container>").getBytes(StandardCharsets.UTF_8));
		// Arguments are read in pairs and an odd last one is ignored; with "One", "a\nb" the loop
		// writes OEBPS/ch0.xhtml holding <h1>One</h1><p>a</p><p>b</p>.
		for (int i = 0; i < chapters.length / 2; i++) {
			String title = chapters[2 * i];
			// Titles and lines go into the markup as given, without escaping.
			StringBuilder body = new StringBuilder("<h1>" + title + "</h1>");
			for (String line : chapters[2 * i + 1].split("\n")) {
				body.append("<p>").append(line).append("</p>");
			}
			put(zip, new ZipEntry("OEBPS/ch" + i + ".xhtml"), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title + "</title></head><body>"
					+ body + "</body></html>").getBytes(StandardCharsets.UTF_8));
			manifest.append("<item id=\"ch").append(i).append("\" href=\"ch").append(i)
					.append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
			spine.append("<itemref idref=\"ch").append(i).append("\"/>");
			// playOrder counts from 1 while ids count from 0, so chapter i is navPoint n(i) with
			// playOrder i+1.
			nav.append("<navPoint id=\"n").append(i).append("\" playOrder=\"").append(i + 1)
					.append("\"><navLabel><text>").append(title).append("</text></navLabel><content src=\"ch")
					.append(i).append(".xhtml\"/></navPoint>");
		}
		String coverMeta = "";
		// With no cover, neither the image entry nor the cover meta is written.
		if (cover != null) {
			put(zip, new ZipEntry("OEBPS/cover.png"), cover);
			manifest.append("<item id=\"cover\" href=\"cover.png\" media-type=\"image/png\"/>");
			// The meta's content names the manifest id "cover", which is how an OPF 2 reader finds
			// the image.
			coverMeta = "<meta name=\"cover\" content=\"cover\"/>";
		}
		put(zip, new ZipEntry("OEBPS/toc.ncx"), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx"
				+ " xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head/><docTitle><text>书"
				+ "</text></docTitle><navMap>" + nav + "</navMap></ncx>").getBytes(StandardCharsets.UTF_8));
		// The NCX item leads the manifest and spine toc="ncx" points to it; the spine lists
		// chapters in argument order.
		put(zip, new ZipEntry("OEBPS/content.opf"), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><package"
				+ " xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\"><metadata"
				+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>书</dc:title><dc:identifier id=\"id\">t1"
				+ "</dc:identifier><dc:language>zh</dc:language>" + coverMeta + "</metadata><manifest><item"
				+ " id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + manifest
				+ "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>").getBytes(StandardCharsets.UTF_8));
		// Closing the zip writes its central directory; the file is not a readable zip before
		// this.
		zip.close();
		return file;
	}

	/**
	 * One complete entry per call: it is opened, filled and closed before the next one starts.
	 */
	private static void put(ZipOutputStream zip, ZipEntry entry, byte[] data) throws IOException {
		zip.putNextEntry(entry);
		zip.write(data);
		zip.closeEntry();
	}

	/**
	 * A UMD text book: magic, '#' blocks (type, title, content length), the zlib content in '$'
	 * blocks, then chapter offsets (0x83), chapter titles (0x84), the cover (0x82) and the end
	 * block. chapters: title, text, title, text, ...
	 */
	static File umd(File file, String title, byte[] cover, String... chapters) throws IOException {
		file.getParentFile().mkdirs();
		// The text is built uncompressed first, since chapter offsets and the content length refer
		// to the UTF-16LE text before deflation.
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		ByteArrayOutputStream titles = new ByteArrayOutputStream();
		ByteBuffer offsets = ByteBuffer.allocate(4 * (chapters.length / 2)).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < chapters.length / 2; i++) {
			// Each offset is the byte position where a chapter starts in that text: for
			// "A","xy","B","z" they are 0 and 4, since "xy" takes four bytes.
			offsets.putInt(text.size());
			byte[] name = chapters[2 * i].getBytes(StandardCharsets.UTF_16LE);
			// The title length is written as a single byte, so a title may take at most 255
			// UTF-16LE bytes.
			titles.write(name.length);
			titles.write(name);
			// Line breaks become U+2029, the paragraph separator, in the stored text.
			text.write(chapters[2 * i + 1].replace('\n', '\u2029').getBytes(StandardCharsets.UTF_16LE));
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		// DeflaterOutputStream produces zlib-wrapped data; closing it flushes the last compressed
		// bytes into zipped.
		DeflaterOutputStream deflater = new DeflaterOutputStream(zipped);
		deflater.write(text.toByteArray());
		deflater.close();

		// The whole file is assembled in memory so the end block can record the size reached so
		// far.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, (byte) 0x9B, (byte) 0x9A, (byte) 0xDE });
		block(out, 0x01, new byte[] { 1, 0, 0 });
		block(out, 0x02, title.getBytes(StandardCharsets.UTF_16LE));
		block(out, 0x0B, le(text.size()));
		data(out, zipped.toByteArray());
		block(out, 0x83, le(0x3001));
		data(out, offsets.array());
		block(out, 0x84, le(0x3002));
		data(out, titles.toByteArray());
		if (cover != null) {
			block(out, 0x82, new byte[] { 1, 0x03, 0x30, 0, 0 });
			data(out, cover);
		}
		// The end block takes 9 bytes (5 header, 4 value), so out.size() + 9 is the finished
		// file's length.
		block(out, 0x0C, le(out.size() + 9));
		OutputStream os = new FileOutputStream(file);
		os.write(out.toByteArray());
		os.close();
		return file;
	}

	private static byte[] le(int value) {
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
	}

	/**
	 * Header: '#', the id, two zero bytes, then one byte with the block length including this
	 * 5-byte header; write keeps only the low 8 bits, so data must stay within 250 bytes.
	 */
	private static void block(ByteArrayOutputStream out, int id, byte[] data) throws IOException {
		out.write('#');
		out.write(id);
		out.write(0);
		out.write(0);
		out.write(5 + data.length);
		out.write(data);
	}

	/**
	 * Data blocks start with '$', a fixed 4-byte value and a little-endian length that counts the
	 * 9 header bytes too, so a 100-byte cover gives 109.
	 */
	private static void data(ByteArrayOutputStream out, byte[] data) throws IOException {
		out.write('$');
		out.write(le(0x1234));
		out.write(le(9 + data.length));
		out.write(data);
	}
}
