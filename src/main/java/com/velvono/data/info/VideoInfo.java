/*
 * Holds one video entry as a mutable bean that meets the comment, HTML and role contracts at once.
 * Every field has a plain getter and setter with no checks or conversion. The constructor seeds
 * defaults, so a fresh instance reports the video role type and non-null strings and lists. Counts
 * for plays, replies and praises are kept as text, not numbers.
 */
package com.velvono.data.info;

import com.velvono.data.info.base.IComment;
import com.velvono.data.info.base.IHtml;
import com.velvono.data.info.base.IRole;
import com.velvono.data.spider.SpiderTools;

import java.util.ArrayList;

public final class VideoInfo implements IComment, IHtml, IRole {

    /**
     * Play count is kept as display text, so no arithmetic or range checks apply to it.
     */
    private String play_count;

    public final String getPlay_count() {
        return play_count;
    }

    public final void setPlay_count(String value) {
        play_count = value;
    }


    private int layoutSpanSize;

    @Override
    public int getLayoutSpanSize() {
        return layoutSpanSize;
    }

    @Override
    public void setLayoutSpanSize(int spanSize) {
        layoutSpanSize = spanSize;
    }

    private IRole.TYPE type;

    @Override
    public IRole.TYPE getType() {
        return type;
    }

    @Override
    public void setType(IRole.TYPE type) {
        this.type = type;
    }

    private String key;

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String value) {
        key = value;
    }

    private String cover;

    @Override
    public String getCover() {
        return cover;
    }

    @Override
    public void setCover(String value) {
        cover = value;
    }

    private String name;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String value) {
        name = value;
    }

    private String time;

    @Override
    public String getTime() {
        return time;
    }

    @Override
    public void setTime(String value) {
        time = value;
    }

    /**
     * This is separate from the string time field; the setters never keep the two in step, and
     * this one stays 0 until it is set.
     */
    private long time_long;
    @Override
    public long getTime_long() {
        return time_long;
    }

    @Override
    public void setTime_long(long value) {
        time_long = value;
    }

    private String content;

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String value) {
        content = value;
    }

    private ArrayList<String> imgs;

    /**
     * Returns the live list, so a caller that adds to it changes this object; setImgs likewise
     * keeps the caller's list itself rather than a copy.
     */
    @Override
    public ArrayList<String> getImgs() {
        return imgs;
    }

    @Override
    public void setImgs(ArrayList<String> list) {
        imgs = list;
    }

    @Override
    public ArrayList<String> getImgsSmall() {
        return imgsSmall;
    }

    @Override
    public void setImgsSmall(ArrayList<String> list) {
        imgsSmall = list;
    }

    private String url;

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String value) {
        url = value;
    }


    private String replyCount;

    @Override
    public String getReplyCount() {
        return replyCount;
    }
    @Override
    public void setReplyCount(String value) {
        replyCount = value;
    }

    private String praiseCount;

    @Override
    public String getPraiseCount() {
        return praiseCount;
    }
    @Override
    public void setPraiseCount(String value) {
        praiseCount = value;
    }


    private SpiderTools.PARSER parserType;

    @Override
    public SpiderTools.PARSER getParserType() {
        return parserType;
    }
    @Override
    public void setParserType(SpiderTools.PARSER parser) {
        parserType = parser;
    }


    /**
     * Declared here but used by the accessors above. Like imgs, it starts as an empty list, and
     * its setter stores whatever reference it is given, null included.
     */
    private ArrayList<String> imgsSmall;


    /**
     * Seeds every reference field so the getters return empty strings and empty lists instead of
     * null. The span size starts at 6, the role type at video and the parser at a fixed constant,
     * while time_long keeps Java's default of 0.
     */
    public VideoInfo() {
        play_count = "";
        layoutSpanSize = 6;
        type = IRole.TYPE.VIDEO;
        key = "";
        cover = "";
        name = "";
        time = "";
        content = "";
        imgs = new ArrayList<>();
        url = "";
        replyCount = "";
        praiseCount = "";
        parserType = SpiderTools.PARSER.TOUTIAO;
        imgsSmall = new ArrayList<>();
    }


}
