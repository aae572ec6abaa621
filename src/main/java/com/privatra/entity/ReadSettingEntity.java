/*
 * Keeps the reader's display and behaviour preferences in memory and mirrors each one into a
 * single private SharedPreferences file named by FILENAME. The one-argument constructor opens that
 * file and loads the stored values over the field defaults through readSetting. The two-argument
 * constructor instead writes most of the declared defaults into the file without reading it. Each
 * setter updates its field and then commits that one key at once, so the object and the file stay
 * in step as long as changes go through the setters. setNightOn and setNightOff swap the
 * background image and text colours, keeping a backup of the previous values under separate keys.
 */
package com.privatra.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.privatra52416.R;

public class ReadSettingEntity {

    /**
     * Preference file name passed to getSharedPreferences by both constructors; every key read or
     * written below lives in this one file.
     */
    public static String FILENAME = "ReadSetting";

    /********** 变量属性 **************/
    private int fontSize = 50; //字体大小
    /**
     * Colours are ARGB ints in the form Android uses; 0xff000000 is opaque black.
     */
    private int textColor = 0xff000000; //文字颜色
    private int backColor = 0xffff9e85; //背景颜色
    private int marginWidth = 30; //左右与边缘的距离
    private int marginTop = 30; //页边距
    private int marginBottom = 30; //页边距
    private int verticalSpacing = 25; //行间距
    /**
     * Holds a drawable resource id once a background is chosen; IsOnNightMode only returns true
     * when this equals R.drawable.readbg_08.
     */
    private int backgroudImage = 1; //背景
    private int infoFontSize = 20; //底部字体大小
    private int infoTextColor = 0xff000000; //文字颜色
    private int brightness = 65; //亮度设置
    private int emptyLineHeight = 10; //段落间空行高
    /**
     * Kept as an int here but persisted as a String (see setChangePage), like every setting that
     * readSetting parses with Integer.parseInt.
     */
    private int changePage = 3; //上下点击、滑动翻页方式
    private int shelf_sort = 1;
    /**
     * Boxed Booleans: the setters hand them to putBoolean, which unboxes them, so passing null to
     * those setters throws NullPointerException.
     */
    private Boolean showfullscreen = true; //显示全屏模式
    private Boolean disableLight = true;
    private Boolean continueread = false; //是否启动时继续阅读
    /**
     * 2 * 60 * 1000 evaluates to 120000; persisted as a String.
     */
    private int screenOffTime = 2 * 60 * 1000; //屏幕关闭时间
    private int shelfDisplay = 1; //书架样式
    private Boolean volumekey = true; //是否开启音量键翻页
    private int autoPlayTime = 25; //自动播放速度
    private int autoCheckNewVersion = 1;//检查新版本
    private int autoDownLoadCount = 3;//自动下载章节数
    /**
     * 30 * 60 * 1000 evaluates to 1800000, well inside int range; persisted as a String.
     */
    private int autoCheckBookUpdate = 30 * 60 * 1000;//自动检查书籍更新间隔
    private int batteryDisplay = 0;//电池显示方式
    private String fontType = "default";
    /**
     * Both constructors assign settings before anything else runs, and every setter writes through
     * it.
     */
    Context mContext;
    SharedPreferences settings;

    public int getAutoCheckBookUpdate() {
        return autoCheckBookUpdate;
    }

    /**
     * Writes the value as a String, not an int, because readSetting reads this key with getString
     * and Integer.parseInt, and SharedPreferences.getString throws ClassCastException when the key
     * holds an int; the stored type must stay a String.
     */
    public void setAutoCheckBookUpdate(int autoCheckBookUpdate) {
        this.autoCheckBookUpdate = autoCheckBookUpdate;
        // commit writes synchronously before the setter returns, so another instance constructed
        // afterwards reads the new value in readSetting.
        SharedPreferences.Editor e = settings.edit();
        e.putString("autoCheckBookUpdate", Integer.toString(autoCheckBookUpdate));
        e.commit();
    }

    public int getAutoCheckNewVersion() {
        return autoCheckNewVersion;
    }

    public void setAutoCheckNewVersion(int autoCheckNewVersion) {
        this.autoCheckNewVersion = autoCheckNewVersion;
        SharedPreferences.Editor e = settings.edit();
        e.putString("autoCheckNewVersion", Integer.toString(autoCheckNewVersion));
        e.commit();
    }

    public static int NIGHT_BRIGHTNESS = 1;

    /**
     * 是否为夜间模式
     *
     * @return 当前背景为夜间模式背景图时返回true
     */
    public boolean IsOnNightMode() {
        // Compares the stored background with the night drawable's resource id; setNightOn sets
        // exactly that id, and setNightOff replaces it with the backed-up one.
        return getBackgroudImage() == R.drawable.readbg_08;
    }

    /********** get set 方法 *****************/

    public int getBackgroudImage() {
        return backgroudImage;
    }

    public void setBackgroudImage(int backgroudImage) {
        // The key is spelled "backgroudimage" with a lowercase i, matching readSetting and the
        // two-argument constructor; the night-mode backup uses the different key
        // "backgroudImage1".
        this.backgroudImage = backgroudImage;
        SharedPreferences.Editor e = settings.edit();
        e.putInt("backgroudimage", backgroudImage);
        e.commit();
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        SharedPreferences.Editor e = settings.edit();
        e.putInt("fontSize", fontSize);
        e.commit();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        SharedPreferences.Editor e = settings.edit();
        e.putInt("textColor", textColor);
        e.commit();
    }

    public int getBackColor() {
        return backColor;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        SharedPreferences.Editor e = settings.edit();
        e.putInt("backColor", backColor);
        e.commit();
    }

    public int getMarginWidth() {
        return marginWidth;
    }

    public void setMarginWidth(int marginWidth) {
        this.marginWidth = marginWidth;
        SharedPreferences.Editor e = settings.edit();
        e.putInt("marginWidth", marginWidth);
        e.commit();
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
        SharedPreferences.Editor e = settings.edit();
        e.putInt("marginTop", marginTop);
        e.commit();
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
        SharedPreferences.Editor e = settings.edit();
        e.putInt("marginBottom", marginBottom);
        e.commit();
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        SharedPreferences.Editor e = settings.edit();
        e.putInt("verticalSpacing", this.verticalSpacing);
        e.commit();
    }

    public int getInfoFontSize() {
        return infoFontSize;
    }

    public void setInfoFontSize(int infoFontSize) {
        this.infoFontSize = infoFontSize;
        SharedPreferences.Editor e = settings.edit();
        e.putInt("infoFontSize", infoFontSize);
        e.commit();
    }

    public int getInfoTextColor() {
        return infoTextColor;
    }

    public void setInfoTextColor(int infoTextColor) {
        this.infoTextColor = infoTextColor;
        SharedPreferences.Editor e = settings.edit();
        e.putInt("infoTextColor", infoTextColor);
        e.commit();
    }

    public int getBrightness() {
        return this.brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
        SharedPreferences.Editor e = settings.edit();
        e.putInt("brightness", brightness);
        e.commit();
    }

    public int getEmptyLineHeight() {
        return this.emptyLineHeight;
    }

    public void setEmptyLineHeight(int emptyLineHeight) {
        this.emptyLineHeight = emptyLineHeight;
        SharedPreferences.Editor e = settings.edit();
        e.putInt("emptyLineHeight", emptyLineHeight);
        e.commit();
    }

    public int getChangePage() {
        return changePage;
    }

    /**
     * Persisted as a String for the same reason as setAutoCheckBookUpdate, since readSetting
     * parses this key with Integer.parseInt.
     */
    public void setChangePage(int changePage) {
        this.changePage = changePage;
        SharedPreferences.Editor e = settings.edit();
        e.putString("changePage", Integer.toString(changePage));
        e.commit();
    }

    public int getShelfSort() {
        return shelf_sort;
    }

    /**
     * Unlike the String-encoded settings, shelf_sort is stored and read with putInt/getInt, so the
     * two must stay matched.
     */
    public void setShelfSort(int shelf_sort) {
        this.shelf_sort = shelf_sort;
        SharedPreferences.Editor e = settings.edit();
        e.putInt("shelf_sort", shelf_sort);
        e.commit();
    }

    public Boolean getDisableLight() {
        return disableLight;
    }

    public void setDisableLight(Boolean disableLight) {
        this.disableLight = disableLight;
        SharedPreferences.Editor e = settings.edit();
        e.putBoolean("disableLight", disableLight);
        e.commit();
    }

    public Boolean getShowfullscreen() {
        return showfullscreen;
    }

    public void setShowfullscreen(Boolean showfullscreen) {
        this.showfullscreen = showfullscreen;
        SharedPreferences.Editor e = settings.edit();
        e.putBoolean("showfullscreen", showfullscreen);
        e.commit();
    }

    public Boolean getContinueread() {
        return continueread;
    }

    public void setContinueread(Boolean continueread) {
        this.continueread = continueread;
        SharedPreferences.Editor e = settings.edit();
        e.putBoolean("continueread", continueread);
        e.commit();
    }

    public int getScreenOffTime() {
        return screenOffTime;
    }

    /**
     * String-encoded like changePage; readSetting parses it back with Integer.parseInt.
     */
    public void setScreenOffTime(int screenOffTime) {
        this.screenOffTime = screenOffTime;
        SharedPreferences.Editor e = settings.edit();
        e.putString("screenOffTime", Integer.toString(screenOffTime));
        e.commit();
    }

    public int getShelfDisplay() {
        return shelfDisplay;
    }

    /**
     * Stored as an int and read with getInt in readSetting; the two-argument constructor does not
     * write this key.
     */
    public void setShelfDisplay(int shelfDisplay) {
        this.shelfDisplay = shelfDisplay;

        SharedPreferences.Editor e = settings.edit();
        e.putInt("shelfDisplay", shelfDisplay);
        e.commit();
    }

    public int getBatteryDisplay() {
        return batteryDisplay;
    }

    /**
     * String-encoded; readSetting parses "batteryDisplay" back with Integer.parseInt.
     */
    public void setBatteryDisplay(int batteryDisplay) {
        this.batteryDisplay = batteryDisplay;
        SharedPreferences.Editor e = settings.edit();
        e.putString("batteryDisplay", Integer.toString(batteryDisplay));
        e.commit();
    }

    public Boolean getVolumekey() {
        return volumekey;
    }

    public void setVolumekey(Boolean volumekey) {
        this.volumekey = volumekey;
        SharedPreferences.Editor e = settings.edit();
        e.putBoolean("volumekey", volumekey);
        e.commit();
    }

    public int getAutoPlayTime() {
        return autoPlayTime;
    }

    public void setAutoPlayTime(int autoPlayTime) {
        this.autoPlayTime = autoPlayTime;
        SharedPreferences.Editor e = settings.edit();
        e.putString("autoPlayTime", Integer.toString(autoPlayTime));
        e.commit();
    }

    public String getFontType() {
        return fontType;
    }

    /**
     * fontType is the only String-valued setting, stored and read as-is with no parsing; its
     * initial value is "default".
     */
    public void setFontType(String fontType) {
        this.fontType = fontType;
        SharedPreferences.Editor e = settings.edit();
        e.putString("fontType", fontType);
        e.commit();
    }

    /**
     * Backs up the current background, text colour and brightness under keys ending in 1 and
     * commits them first, because the setters below overwrite the very fields the backup is taken
     * from. The night values are then applied through the setters so they are persisted as well;
     * brightness itself is not changed here.
     */
    public void setNightOn() {
        SharedPreferences.Editor e = settings.edit();
        e.putInt("backgroudImage1",
                backgroudImage);
        e.putInt("textColor1", textColor);
        e.putInt("brightness1", brightness);
        e.commit();
        setBackgroudImage(R.drawable.readbg_08);
        setTextColor(0xd0c0c0c0);
        setInfoTextColor(0xd0c0c0c0);
    }

    /**
     * Restores from the backup keys written by setNightOn; if they were never written, getInt
     * falls back to the current field value, leaving that setting as it is. Both the main and the
     * info text colour take the backed-up main text colour from "textColor1".
     */
    public void setNightOff() {
        setBackgroudImage(settings.getInt("backgroudImage1",
                backgroudImage));
        setTextColor(settings.getInt("textColor1", textColor));
        setInfoTextColor(settings.getInt("textColor1", textColor));
    }

    public int getAutoDownLoadCount() {
        return autoDownLoadCount;
    }

    /**
     * String-encoded; readSetting reads it back with Integer.parseInt and re-commits it through
     * this setter.
     */
    public void setAutoDownLoadCount(int autoDownLoadCount) {
        this.autoDownLoadCount = autoDownLoadCount;
        SharedPreferences.Editor e = settings.edit();
        e.putString("autoDownLoadCount", Integer.toString(autoDownLoadCount));
        e.commit();
    }

    /**
     * settings must be assigned before readSetting, which reads from it and, through three
     * setters, also writes back to it.
     */
    public ReadSettingEntity(Context context) {
        mContext = context;
        settings = mContext.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        readSetting();
    }

    /**
     * Writes the current field values, which here are still the declared defaults, into the file
     * in one commit, overwriting any saved values for those keys; readSetting is not called, so
     * this instance keeps its defaults. The boolean only selects this overload. backColor,
     * infoFontSize and shelfDisplay are not written, so the file keeps whatever it already holds
     * for them.
     */
    public ReadSettingEntity(Context context, boolean unused) {
        mContext = context;
        settings = mContext.getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = settings.edit();
        e.putInt("backgroudimage", backgroudImage);
        e.putInt("verticalSpacing", verticalSpacing);
        e.putInt("fontSize", fontSize);
        e.putInt("textColor", textColor);
        e.putInt("infoTextColor", infoTextColor);
        e.putInt("marginWidth", marginWidth);
        e.putInt("marginTop", marginTop);
        e.putInt("marginBottom", marginBottom);
        e.putInt("brightness", brightness);
        e.putString("fontType", fontType);
        // Uses the same String encoding as the matching setters, so readSetting can parse these
        // keys back.
        e.putString("changePage", Integer.toString(changePage));
        e.putString("autoDownLoadCount",
                Integer.toString(autoDownLoadCount));
        e.putString("autoCheckBookUpdate",
                Integer.toString(autoCheckBookUpdate));
        e.putString("autoCheckNewVersion",
                Integer.toString(autoCheckNewVersion));
        e.putString("autoPlayTime", Integer.toString(autoPlayTime));
        e.putBoolean("volumekey", volumekey);
        e.putString("screenOffTime", Integer.toString(screenOffTime));
        e.putBoolean("disableLight", disableLight);
        e.putBoolean("showfullscreen", showfullscreen);
        e.putBoolean("continueread", continueread);
        e.putInt("shelf_sort", shelf_sort);
        e.putInt("emptyLineHeight", emptyLineHeight);
        e.putString("batteryDisplay", Integer.toString(batteryDisplay));
        e.commit();
    }

    /**
     * Each key is read with the field's current default as fallback, so a missing key leaves the
     * default in place. The getter used must match how the key was written, getInt for putInt keys
     * and getString plus Integer.parseInt for String-encoded ones, or SharedPreferences throws
     * ClassCastException; a stored string that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    private void readSetting() {
        backgroudImage = settings.getInt("backgroudimage",
                backgroudImage); //背景
        fontSize = settings.getInt("fontSize", fontSize);
        textColor = settings.getInt("textColor", textColor);
        backColor = settings.getInt("backColor", backColor);
        marginWidth = settings.getInt("marginWidth", marginWidth);
        marginTop = settings.getInt("marginTop", marginTop);
        marginBottom = settings.getInt("marginBottom",
                marginBottom);
        verticalSpacing = settings.getInt("verticalSpacing",
                verticalSpacing);
        infoFontSize = settings.getInt("infoFontSize",
                infoFontSize);
        infoTextColor = settings.getInt("infoTextColor",
                infoTextColor);
        // Example: with no "autoPlayTime" key, getString returns "25", which parses back to 25.
        autoPlayTime = Integer.parseInt(settings.getString(
                "autoPlayTime", Integer.toString(autoPlayTime)));
        brightness = settings.getInt("brightness", getBrightness());
        emptyLineHeight = settings.getInt("emptyLineHeight",
                emptyLineHeight);
        shelf_sort = settings.getInt("shelf_sort", shelf_sort);
        shelfDisplay = settings.getInt("shelfDisplay", shelfDisplay);
        disableLight = settings.getBoolean("disableLight",
                disableLight);
        continueread = settings.getBoolean("continueread",
                continueread);
        showfullscreen = settings.getBoolean("showfullscreen",
                showfullscreen);
        fontType = settings.getString("fontType", fontType);
        changePage = Integer.parseInt(settings.getString(
                "changePage", Integer.toString(changePage)));
        batteryDisplay = Integer.parseInt(settings.getString(
                "batteryDisplay", Integer.toString(batteryDisplay)));
        autoCheckNewVersion = Integer.parseInt(settings.getString(
                "autoCheckNewVersion",
                Integer.toString(autoCheckNewVersion)));
        autoCheckBookUpdate = Integer.parseInt(settings.getString(
                "autoCheckBookUpdate",
                Integer.toString(autoCheckBookUpdate)));
        // Unlike the reads above, these calls go through setters, so the loaded value is also
        // committed back to the file, creating the key with its default when it was missing.
        setAutoCheckBookUpdate(autoCheckBookUpdate);
        setAutoDownLoadCount(Integer.parseInt(settings.getString(
                "autoDownLoadCount",
                Integer.toString(getAutoDownLoadCount()))));
        screenOffTime = Integer.parseInt(settings.getString(
                "screenOffTime", Integer.toString(screenOffTime)));
        // Reads volumekey and, through the setter, persists it again; getVolumekey returns the
        // current default true when the key is absent.
        setVolumekey(settings.getBoolean("volumekey",
                getVolumekey()));
    }
}
