/*
 * Ad entry that fills every IRole slot, so it can sit in a list with other IRole items. Its
 * defaults are a span of 6, empty strings and lists, a time_long of 0 and the type AD. Beyond the
 * role fields it adds a browser URL and an untyped ad view object. Every accessor is a plain get
 * or set with no checks.
 */
package com.velvono.data.info;

import com.velvono.data.info.base.IRole;

import java.util.ArrayList;

public final class AdInfo implements IRole {
    /**
     * Default span is 6; setLayoutSpanSize stores any value unchecked, including zero or a
     * negative number.
     */
    private int layoutSpanSize = 6;
    private String key = "";
    private String cover = "";
    private String name = "";
    private String time = "";
    private long time_long;
    private String content = "";
    private ArrayList<String> imgs = new ArrayList<>();
    private ArrayList<String> imgsSmall = new ArrayList<>();
    /**
     * Starts as AD, but setType can change it, so the class does not fix the entry's type.
     */
    private TYPE type = TYPE.AD;
    private String mBrowserUrl = "";
    /**
     * Held as Object with no default, so getMADView returns null until setMADView is called, and
     * callers must cast the result themselves.
     */
    private Object mADView;


    @Override
    public int getLayoutSpanSize() {
        return layoutSpanSize;
    }

    @Override
    public void setLayoutSpanSize(int layoutSpanSize) {
        this.layoutSpanSize = layoutSpanSize;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getCover() {
        return cover;
    }

    @Override
    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getTime() {
        return time;
    }

    @Override
    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public long getTime_long() {
        return time_long;
    }

    @Override
    public void setTime_long(long time_long) {
        this.time_long = time_long;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public ArrayList<String> getImgs() {
        return imgs;
    }

    @Override
    public void setImgs(ArrayList<String> imgs) {
        // Stores the given list reference; a null argument is kept, and getImgs then returns null.
        this.imgs = imgs;
    }

    @Override
    public ArrayList<String> getImgsSmall() {
        return imgsSmall;
    }

    @Override
    public void setImgsSmall(ArrayList<String> imgsSmall) {
        this.imgsSmall = imgsSmall;
    }

    @Override
    public TYPE getType() {
        return type;
    }

    @Override
    public void setType(TYPE type) {
        this.type = type;
    }

    public final String getMBrowserUrl() {
        return mBrowserUrl;
    }

    public final void setMBrowserUrl(String url) {
        mBrowserUrl = url;
    }

    public final Object getMADView() {
        return mADView;
    }

    public final void setMADView(Object adView) {
        mADView = adView;
    }
}
