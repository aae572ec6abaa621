/*
 * Manages files under an HSApp directory on external storage. Images are kept in cache/images,
 * each named by its sanitized URL, and each book has a directory at book/<id>. Writes go through
 * writeStreamToFile: createFile makes the directory and an empty target, then the bytes go to a
 * temporary file that is renamed over the target. Static helpers format byte sizes and split file
 * extensions.
 */
package com.privatra.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DecimalFormat;

public class FileCache
{
	private String appRootPath = "";
	
	public FileCache()
	{
		appRootPath = Environment.getExternalStorageDirectory() + "/HSApp/";
	}
	
	/**
	 * Picks the first unit whose limit the size is below; for example, 1536 is under 1024*1024, so
	 * it gives 1536/1024 as "1.50KB". Because the "#.00" pattern drops a leading zero, 0 gives
	 * ".00B".
	 */
	public static String formatFileSize(long size) {

		DecimalFormat formatter = new DecimalFormat("#.00");

		if (size < 1024)
			return formatter.format((double) size) + "B";
		else if (size < 1024 * 1024)
			return formatter.format((double) size / 1024) + "KB";
		else if (size < 1024 * 1024 * 1024)
			return formatter.format((double) size / (1024 * 1024)) + "MB";
		else
			return formatter.format((double) size / (1024 * 1024 * 1024)) + "GB";
	}
	
	/**
	 * Returns the text after the last dot. A name with no dot, or one ending in a dot, comes back
	 * unchanged: "a.txt" gives "txt", while "a." stays "a.".
	 */
	public static String getFileExtension(String fileName){	
		if (fileName != null && fileName.length() > 0) {
			int dot = fileName.lastIndexOf('.');
			if ((dot >-1) && (dot < (fileName.length() - 1))) {
				fileName = fileName.substring(dot + 1);
			}
		}
		return fileName;
	}

	/**
	 * Cuts at the last dot, so "a.b.txt" gives "a.b" and "a." gives "a". A name with no dot comes
	 * back unchanged.
	 */
	public static String stripFileExtension(String fileName){	
		if (fileName != null && fileName.length() > 0) {
			int dot = fileName.lastIndexOf('.');
			if ((dot >-1) && (dot < (fileName.length()))) {
				fileName = fileName.substring(0,dot);
			}
		}
		return fileName;
	}

	public File saveStream(String fileName,InputStream fin) {
		return writeStreamToFile("cache/images",fileName, fin);
	}

	public File createFile(String location, String fileName) throws IOException
	{
		
		createDir(location);
		
		File f = new File(appRootPath+location, fileName);
		
		// createNewFile leaves an existing file in place, and its boolean result is ignored here.
		f.createNewFile();
		
		return f;
	}
		
	/**
	 * Returns null on any failure. The input stream is always closed here, so the caller must not
	 * reuse it. The bytes go to "<name>.tmp", renamed over the file once written, so a reader that
	 * has the old file mapped keeps its whole content.
	 */
	public File writeStreamToFile(String location, String fileName, InputStream fin)
	{
		File f = null;
		OutputStream out = null;
		try {			
			 f = createFile(location,fileName);
			
			 f.getAbsolutePath();
		   
		    File tmp = new File(f.getPath() + ".tmp");
		    out = new FileOutputStream(tmp);
		    int i = fin.read();  
		  		    
		    while(i != -1){  
		      out.write(i);  
		      i = fin.read();  
		    }  
		      
		    out.flush();
		    out.close();
		    if (!tmp.renameTo(f)) {
		    	f = null;
		    }
					    
		} catch (Exception e) {
				e.printStackTrace();
				f = null;
		} finally
		{
	
				 try {
					if (fin!= null)
					{
						fin.close();
					}		
					if (out != null)
					{
						out.close(); 
					}	
						 
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		return f;
	}
	
	public String getRootPath()
	{
		// Strips every "/mnt" from the root, so "/mnt/sdcard/HSApp/" becomes "/sdcard/HSApp/". The
		// file checks in this class still use the unstripped appRootPath.
		return appRootPath.replace("/mnt", "");
	}
	
	public String getImageCacheDir()
	{
		return getRootPath() + "cache/images";
	}
	
	public boolean fileExists(String dir,String fileName)
	{
		File file = new File(appRootPath+dir,fileName);
		return file.exists();
	}
	
	public File createDir(String location)
	{
		File dir = new File(appRootPath+location);
		dir.mkdirs();
		return dir;
	}
	
	public boolean isImageCached(String url)
	{
		String safeName = toSafeFileName(url);
		File file = new File(appRootPath + "cache/images",safeName);
		return file.exists();		
	}
	
	public String toSafeFileName(String url)
	{
		if (url == null) return null;
		
		String safeName = url.replace("/", "_");
		safeName = safeName.replace(":", "_");
		safeName = safeName.replace("?", "_");
		
		return safeName;
	}
	
	/**
	 * Returns null both when the image is already cached and when the download fails, so a caller
	 * must look in the cache directory to find an existing image.
	 */
	public File downloadImage(String url)
	{	
		File file = null;
		
		if (!isImageCached(url))
		{
			try
			{
				URL u = new URL(url);
				InputStream in = u.openStream(); 
		
				file = writeStreamToFile("cache/images",toSafeFileName(url), in);
			}
			catch (Exception e) {}
		}
			
		return file;
	}
	
	public boolean isBookDownloaded(String bookId)
	{
		File file = new File(appRootPath + "book" + "/" + bookId);
		
		return file.exists();
	}
	
	public void deleteBook(String bookId)
	{
		File file = new File(appRootPath + "book" + "/" + bookId);
		
		if (file.isDirectory())
		{
				// Only the direct children are deleted. A non-empty subdirectory stays, and the
				// book directory's own delete then fails.
				String[] children = file.list();
				for (int i = 0; i < children.length; i++)
				{
					new File(file, children[i]).delete();
				}
		}
				
		file.delete();
	}

}
