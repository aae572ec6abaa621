/*
 * Lays out one page of book text and paints it onto an Android Canvas, with a title line, a clock,
 * a reading percentage and a battery gauge. Subclasses supply the text: openFile, layoutForward
 * and layoutBackward fill the lines vector. pageOffset marks where the shown page starts and
 * scanOffset where forward layout stopped. nextPage and previousPage move these offsets and keep
 * earlier page starts on offsetHistory, so going back repeats a forward layout. drawPage lays out
 * only when lines is empty, and init must run after width, height and settings are set because it
 * derives the content size, line count and background from them.
 */
package com.privatra.bookpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.privatra.entity.ReadSettingEntity;
import com.privatra.util.BackgroundPickerPopup;
import com.privatra.util.FileCache;
import com.privatra.util.HtmlTextUtil;
import com.privatra52416.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

public abstract class AbstractBookPage {
	
	/**
	 * Characters that layoutForward lets stay at the end of a line and that drawPage treats as
	 * break characters; isPunctuation tests membership by a linear scan.
	 */
	public static char[] punctuationChars = new char[] { ',', '。', '，', '"', '.',
		':', '*', '/' , '!' , '<', '>', '“', '”' , '-' , '?' , '？'};
	
	public Paint textPaint;
	protected Paint infoPaint;
	protected Context context;
	public ReadSettingEntity settings;
	public int batteryLevel;
	public int batteryScale;
	public int chargingState;
	int infoTextSize;
	protected String encoding;
	protected File file = null;
	protected MappedByteBuffer fileBuffer = null;
	protected int textLength = 0; // 文件总长度

	protected int pageOffset = 0; // 当前页起始位置
	protected int scanOffset = 0; // 当前页结束位置
	protected int width; // 显示宽度
	protected float contentWidth; // contentWidth是文字显示的宽度
	protected int height; // 显示高度
	private float contentHeight;
	protected int linesPerPage; // 每屏的显示行数
	private Bitmap backgroundBitmap = null;
	private Bitmap bookmarkBitmap = null;
	private String title;
	private String bookName;
	private int headerHeight = 0; // 顶部空出的高度
	protected char noBreakSpace;
	private boolean autoDetectEncoding = false;
	/**
	 * Lines of the current page as laid out; an empty string stands for a blank line and is drawn
	 * with the settings' empty-line height instead of the full line spacing.
	 */
	protected Vector<String> lines = new Vector<String>();
	/**
	 * Eight spaces put in front of the first line of a paragraph by forward layout.
	 */
	protected static String indentText = "        ";
	DecimalFormat percentFormat = new DecimalFormat("##.##");
	/**
	 * Page starts pushed by nextPage and popped by previousPage, so paging back re-lays each page
	 * exactly as it was reached going forward.
	 */
	public Stack<Integer> offsetHistory = new Stack<Integer>();
	/**
	 * Set when nextPage or previousPage refuses to move past an edge of the text; reset also sets
	 * reachedStart.
	 */
	protected boolean reachedStart, reachedEnd;
	protected int lineSpacing = 0;
	Boolean pageLoaded = false;
	protected int bookmarkState = 0;

	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",
			Locale.SIMPLIFIED_CHINESE);

	/**
	 * Fields are assigned before init runs because init reads them. noBreakSpace is filled
	 * afterwards from a two-byte UTF-8 sequence; if decoding fails it keeps the zero char.
	 */
	public AbstractBookPage(Context m_context, int w, int h,
			ReadSettingEntity settings, int headerHeight) {
		width = w;
		height = h;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		context = m_context;
		this.settings = settings;
		this.headerHeight = headerHeight;
		init();
		byte[] noBreakSpaceUtf8 = { -62, -96 };
		try {
			noBreakSpace = new String(noBreakSpaceUtf8, "UTF-8").charAt(0);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public abstract void openFile(String fileName) throws IOException;

	/**
	 * Returns 0 only for ASCII letters and digits and 1 for everything else, including non-ASCII
	 * letters. Code 0 marks characters that justification draws at their natural width.
	 */
	protected static int charType(char ch) {
		if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z')
				|| (ch >= 'A' && ch <= 'Z')) {
			return 0;
		} else {
			return 1;
		}
	}

	public static Boolean isPunctuation(char ch) {
		for (int i = 0; i < punctuationChars.length; i++) {
		    if (ch == punctuationChars[i])
		    {
		    	return true; 
		    }
		}
		return false;
	}
	
	public String getTitle() {
		return title;
	}

	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	/**
	 * Non-empty lines that are wide enough are justified. Example: contentWidth 300 with ten CJK
	 * characters 28 wide each and no break characters. measureText gives 280, which exceeds
	 * 300-28, so the line is stretched: gap = (300-28)/9 ≈ 30.2, the first nine start at 0, 30.2 …
	 * 241.8, and the last is right-aligned.
	 */
	public void drawPage(Canvas c, Boolean isBookmark) {
		if (lines.size() == 0) {
			try {
				lines = layoutForward();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (lines.size() > 0) {
			if (backgroundBitmap == null) {
				createBackground();
			}
			c.drawBitmap(backgroundBitmap, 0, 0, null);
			// The title and the book name share one baseline, at x=30 and at half width minus 20,
			// and the text below moves 11 px down.
			int y = settings.getMarginTop() + headerHeight;
			if(getTitle()!=null&&getTitle().length()!=0){
				c.drawText(getTitle(), 30, y, infoPaint);
				String bookName = getBookName();
				c.drawText(bookName, width/2-20, y, infoPaint);	
				y += 11;
			}
			for (int i = 0; i < lines.size(); i++) {
				if (lines.get(i).length() == 0) {
					y += settings.getEmptyLineHeight();
				} else {
					// Each non-empty line advances by lineSpacing (font size plus vertical
					// spacing); the first one takes off the vertical spacing once.
					y += lineSpacing;
					if(i==0){
						y -= settings.getVerticalSpacing();
					}
					
					String line = lines.get(i);
					int tempLength = line.length();
					float tempMeasureWidths[] = new float[tempLength];
					textPaint.getTextWidths(line, tempMeasureWidths);
					float endCharWidth = tempMeasureWidths[tempLength-1];
					// A line matching the ASCII class, or short enough to fit with one more
					// last-character width to spare, is drawn left-aligned as is; only wider lines
					// are justified.
					if ((line.matches("[a-zA-Z0-9 ,.'-?:()]+") || textPaint.measureText(line)<=contentWidth-endCharWidth)
							) {
						c.drawText(line, settings.getMarginWidth(), y, textPaint);
						continue;
					}
					// Break characters keep their measured width; their count and their total
					// width are left out of the stretch, as is the last character.
					float xWidthOfBlankChar = 0;
					int blankTextCount = 0;
					for (int j = 0; j < tempLength - 1; j++) {
						if (isBreakChar(line.charAt(j))) {
							blankTextCount++;
							xWidthOfBlankChar += tempMeasureWidths[j];
						}
					}
					float adaptXOffsetNode = 0;
					char lastChar = line.charAt(tempLength-1);
					// A trailing '。' counts at half its width, and a further two-fifths of that
					// half is taken from the space to share out. Example: width 28 gives 14, and
					// adaptXOffsetNode is -5.6.
					switch(lastChar){
					case '。':
						tempMeasureWidths[tempLength-1] = tempMeasureWidths[tempLength-1]/2;
						float adaptW = -tempMeasureWidths[tempLength-1]/5*2;//实际补白长度
						adaptXOffsetNode = adaptW;
						break;
					}
					// Remaining width is shared among the characters that are neither break
					// characters nor the last character, and each of them advances by this gap.
					float adaptBlankWidth = (contentWidth-tempMeasureWidths[tempLength-1]-xWidthOfBlankChar +adaptXOffsetNode)/(tempLength-1-blankTextCount);//补白长度
					float xOffsetNode = 0;
					for (int j = 0; j < tempLength; j++) {
						// The last character follows directly if it is an ASCII letter or digit;
						// any other character is pinned to the right edge at width minus margin
						// minus its (possibly halved) width.
						if (j==tempLength-1) { //最后一个字符绘制
							if (charType(line.charAt(j)) == 0) {//字母或数字：紧接前一字符
								c.drawText(line, j, j+1, settings.getMarginWidth()+xOffsetNode, y, textPaint);	
								continue;
							}else{//其他字符：右对齐到行尾
								c.drawText(line, j, j+1, width-settings.getMarginWidth()-tempMeasureWidths[j], y, textPaint);	
								continue;
							}
						} else if (isBreakChar(line.charAt(j))) {
							c.drawText(line, j, j+1, settings.getMarginWidth()+xOffsetNode, y, textPaint);
							blankTextCount--;
							xOffsetNode +=  tempMeasureWidths[j];
						} else {
							c.drawText(line, j, j+1, settings.getMarginWidth()+xOffsetNode, y, textPaint);
							xOffsetNode += adaptBlankWidth;
						}
					}
				}
			}
		} 
		// The footer is drawn even when the page has no lines. The slot width is measured from
		// "999.9%" so the percentage starts at a fixed x; the format keeps up to two decimals,
		// e.g. 0.4567 gives "45.67%".
		float percent = getProgress();
		String percentString = percentFormat.format(percent * 100) + "%";
		int percentWidth = (int) infoPaint.measureText("999.9%") + 1;
		String strTime = timeFormat.format(new Date());
		c.drawText(strTime, 10, height - 10,infoPaint);
		c.drawText(percentString, width - percentWidth - 10, height - 10, infoPaint);
		
		if (isBookmark) {
			c.drawBitmap(bookmarkBitmap, width - bookmarkBitmap.getWidth() - 6,headerHeight, null);
		}
		// Style is set back to STROKE on every call because the gauge branch leaves infoPaint on
		// FILL.
		infoPaint.setStyle(Paint.Style.STROKE);
		int timeW = (int)infoPaint.measureText(strTime) + 5;
		
		if(settings.getBatteryDisplay()>0){//文字表示
			c.drawText("电量:" + Integer.toString(batteryLevel) + "%", timeW+20, height - 10,infoPaint);
		}else{//图形表示
			// Example: infoTextSize 24 gives a 38×19 outline, a fill inset by 2 px and
			// (38-4)*level/100 wide (17 px at 50%), and a 4 px cap spanning the middle half of the
			// height.
			int batteryW = 8*infoTextSize/5;//电池图的宽度
			int batteryH = 4*infoTextSize/5;//电池的高度
			//绘制电池
			c.drawRect(
					infoTextSize+timeW,height-10-batteryH,
					infoTextSize+timeW+batteryW,height-10,
					infoPaint);	
			infoPaint.setStyle(Paint.Style.FILL);

				//绘制电量
				c.drawRect(
						infoTextSize+timeW+2,height-8-batteryH,
						infoTextSize+timeW+2+(batteryW-4)*batteryLevel*1.0f/100,height-12,
						infoPaint);	
			//绘制电池顶部
			c.drawRect(
					infoTextSize+timeW+batteryW,height-batteryH*3/4-10,
					infoTextSize+timeW+batteryW+2*infoTextSize/11,height-batteryH/4-10,
					infoPaint);	

			
		}
	}
	
	/**
	 * Maps a 0–100 percentage of the byte length to an offset that need not fall on a character or
	 * line boundary, e.g. textLength 10000 and 25.5 give 2550. Both offsets are set equal so the
	 * next layout starts there.
	 */
	public void setReadPercent(Float percent){
		pageOffset = (int)(textLength*1.0*percent/100);
		scanOffset = pageOffset;
	}

	public void setAutoDetectEncoding(boolean autoDetectEncoding) {
		this.autoDetectEncoding = autoDetectEncoding;
	}
	
	protected boolean isBlankChar(char c) {
		if (Character.isWhitespace(c) || c == noBreakSpace) {
			return true;
		}
		return false;
	}
	
	protected abstract Vector<String> layoutForward() throws UnsupportedEncodingException;
	
	/**
	 * Keeps at most the first 16 characters.
	 */
	public void setBookName(String bookName) {
		this.bookName = bookName;
		if (this.bookName.length() > 16) {
			this.bookName = this.bookName.substring(0, 16);
		}
	}

	protected boolean isBreakChar(char ch) {
		return isBlankChar(ch) || charType(ch) == 0 || isPunctuation(ch);
	}

	protected abstract Vector<String> layoutBackward() throws UnsupportedEncodingException;

	/**
	 * 
	 * @param percent 基于0-100
	 */
	public void seekToPercent(int percent) {
		pageOffset = (int)(textLength*1.0*percent/100);
		scanOffset = pageOffset;
	}

	/**
	 * Drops the file extension through FileCache, then keeps at most 16 characters.
	 */
	public void setTitle(String title) {
		String st = FileCache.stripFileExtension(title);
		if (st.length() > 16) {
			this.title = st.substring(0, 16);
		} else {
			this.title = st;
		}
	}

	/**
	 * 移至下一页
	 * @throws UnsupportedEncodingException 
	 */
	public void nextPage() throws UnsupportedEncodingException {
		// 文件结束了
		if (scanOffset >= textLength) {
			// At the end of the text nothing moves; the page stays and only reachedEnd reports it.
			this.reachedEnd = true;
			return;
		} else {
			this.reachedEnd = false;
		}
		// The current start is saved so previousPage can return to it; the new page begins where
		// the last forward layout stopped.
		lines.clear();
		offsetHistory.push(pageOffset);
		pageOffset = scanOffset;
		lines = layoutForward();
	}

	/**
	 * 跳转到指定的字节位置
	 */
	public void seekTo(int skipBytes) {
		// Takes a byte offset. lines is left as is, and drawPage lays out anew only when lines is
		// empty.
		scanOffset = skipBytes;
		pageOffset = skipBytes;
	}

	public void setEncoding(String charsetName) {
		this.encoding = charsetName;
	}
	
	/**
	 * 读取当前页的前previewLength个字符
	 */
	public String getPreview(int previewLength){
		// Vector.toString gives "[a, b]", and starting at 1 drops the bracket. Example:
		// ["ab","cd"] with previewLength 5 gives "ab, "; with 20 it gives "ab, cd".
		String s = lines.toString();
		if(s == null || s.length() == 0){
			return "";
		}else{
			if(s.length() > previewLength){
				s = s.substring(1, previewLength);
			}else{
				s = s.substring(1, s.length() - 1);
			}
		}
		return s;
	}

	/**
	 * 移至上一页
	 * @throws UnsupportedEncodingException 
	 */
	public void previousPage() throws UnsupportedEncodingException {
		// At offset zero or below, the offset is clamped and only reachedStart reports the
		// refusal.
		if (pageOffset <= 0) {
			this.pageOffset = 0;
			reachedStart = true;
			return;
		} else {
			reachedStart = false;
		}
		lines.clear();
		// With history, the previous page start is popped and laid out forward so the page matches
		// what was seen. Without history, as after a seek, reloadPage works backward from
		// pageOffset to find a start.
		if (!offsetHistory.isEmpty()) {
			scanOffset = offsetHistory.pop();
			pageOffset = scanOffset;
			lines = layoutForward();
		} else {
			reloadPage();
		}
	}

	/**
	 * Derives layout metrics from settings. Example: height 800, top and bottom margins 20 and
	 * header 40 leave 720; font 30 plus spacing 6 gives 20 lines per page. The info text is 12 dp
	 * rounded to pixels.
	 */
	public void init() {
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(settings.getFontSize());
		textPaint.setColor(settings.getTextColor());
		infoPaint.setTextAlign(Paint.Align.LEFT);
		
		// 计算自适应尺寸
		final float scale = context.getResources().getDisplayMetrics().density;
		infoTextSize = (int) (12 * scale + 0.5f);

		infoPaint.setTextSize(infoTextSize);
		infoPaint.setColor(settings.getInfoTextColor());
		
		contentWidth = width - 2 * settings.getMarginWidth();
		contentHeight = height - settings.getMarginBottom()-  settings.getMarginTop() - headerHeight;
		linesPerPage = (int) (contentHeight / (settings.getFontSize()+ settings.getVerticalSpacing()));

		
		// 内存不足时回收后重试
		while (true) {
			try {
				bookmarkBitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.bookmarkred);
			} catch (OutOfMemoryError e) {
				System.gc();
				bookmarkBitmap = null;
				continue;
			}
			break;
		}
		createBackground();
		lineSpacing = settings.getFontSize()
				+ settings.getVerticalSpacing();
		// Clearing lines makes the next drawPage lay out again with the new metrics.
		lines.clear();
		String st = settings.getFontType();
		// "default" selects the system typeface; any other value is read as a font file path, and
		// on failure the previous typeface stays.
		if (st.equalsIgnoreCase("default")) {
			infoPaint.setTypeface(null);
			textPaint.setTypeface(null);
		} else {
			try {
				Typeface tf = Typeface.createFromFile(settings.getFontType());
				if (tf != null) {
					infoPaint.setTypeface(tf);
					textPaint.setTypeface(tf);
				}
			} catch (Exception e) {
			}
		}
	}

	public void setBookmarkState(int state) {
		bookmarkState = state;
	}
	
	/**
	 * Night mode uses a fixed drawable; otherwise an index beyond the table falls back to 0. A
	 * pattern taller than 300 px is stretched over the page, and smaller ones are tiled.
	 */
	public void createBackground() {
		//背景图资源ID
		int backroundId;
		if(settings.IsOnNightMode())
			backroundId = R.drawable.readbg_08;
		else {
			int imageIndex = settings.getBackgroudImage();
			imageIndex = (imageIndex > BackgroundPickerPopup.backgroundDrawableIds.length-1) ? 0 : imageIndex;
			backroundId = BackgroundPickerPopup.backgroundDrawableIds[imageIndex];
		}

		Bitmap pattern;
		// 内存不足时回收后重试
		while (true) {
			try {
				backgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				pattern = BitmapFactory.decodeResource(context
						.getResources(), backroundId);
			} catch (OutOfMemoryError e) {
				System.gc();
				backgroundBitmap = null;
				continue;
			}
			break;
		}
		Canvas cv = new Canvas(backgroundBitmap);
		if (pattern.getHeight() > 300) {
			cv.drawBitmap(pattern, null, new Rect(0, 0, width,height), null);
		} else {
			// Ceiling division so partly visible tiles are drawn; width 720 with a 100 px pattern
			// gives 8 columns.
			int wCount = (this.width + pattern.getWidth() - 1)/ pattern.getWidth();
			int hCount = (this.height + pattern.getHeight() - 1)/ pattern.getHeight();
			for (int yIndex = 0; yIndex < hCount; yIndex++) {
				for (int xIndex = 0; xIndex < wCount; xIndex++) {
					cv.drawBitmap(pattern, pattern.getWidth() * xIndex,pattern.getHeight() * yIndex, null);
				}
			}
		}
	}

	public void setHeaderHeight(int headerH) {
		this.headerHeight = headerH;
	}

	/**
	 * 读取文件的编码格式
	 */
	protected void readFileText(){

		if (autoDetectEncoding) {
			setEncoding("UTF-8");
		}
		try {
			InputStream bis = new BufferedInputStream(new FileInputStream(file), 1024);
			String charset = HtmlTextUtil.detectCharsetOrUtf8(bis, autoDetectEncoding);
			bis.close();
			setEncoding(charset);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 重新读取当前页的内容
	 * @throws UnsupportedEncodingException 
	 */
	public void reloadPage() throws UnsupportedEncodingException{
		// In FileBookPage, layoutBackward moves pageOffset back to a page ending at the old start
		// and sets scanOffset to it. Its lines are dropped, and forward layout rebuilds the page
		// from that point.
		layoutBackward();
		lines = layoutForward();
	}
	
	
	/**
	 * 提供当前页百分比
	 */
	public float getProgress() {
		// Returns 1 once scanOffset has reached the end, which also covers an empty text where
		// both are 0. Otherwise it is the share of bytes before the page start.
		if (scanOffset >= textLength) {
			return 1;
		}
		return (float) (pageOffset * 1.0 / textLength);
	}
	
	/**
	 * 返回进度百分比
	 */
	public int getPercent() {
		// Truncates, so 0.999 gives 99.
		return (int) (getProgress() * 100);
	}
  
	// 重置当前的page
	public void reset() {
		scanOffset = 0;
		pageOffset = 0;
		lines.clear();
		reachedStart = true;
	}

	public String getBookName() {
		return bookName == null ? "" : bookName;
	}

	public String getChapterName() {
		return title;
	}
	
	public int getPageOffset(){
		return pageOffset;
	}
	
	public int getScanOffset(){
		return scanOffset;
	}
	
	/**
	 * Drops scan progress so the next forward layout restarts at the page start.
	 */
	public void syncScanOffset(){
		scanOffset = pageOffset;
	}
	
	public int getTextLength(){
		return textLength;
	}

	public boolean isAtStart() {
		return reachedStart;
	}
	
	public boolean isAtEnd() {
		return reachedEnd;
	}

	public int getBookmarkState() {
		return bookmarkState;
	}
	
	public String getEncoding(){
		return encoding;
	}
}
