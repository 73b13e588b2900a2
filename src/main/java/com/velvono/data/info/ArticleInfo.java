/*
 * Article entry that implements IComment, IHtml and IRole. It holds a key, cover, name, time as
 * text and as a long, content, full and small image lists, a URL, and reply and praise counts. It
 * also records which SpiderTools parser applies, defaulting to TOUTIAO, while its role type
 * defaults to ARTICLE. Unlike the final ad class, it is open to subclassing and its accessors are
 * not final.
 */
package com.velvono.data.info;

import com.velvono.data.info.base.IComment;
import com.velvono.data.info.base.IHtml;
import com.velvono.data.info.base.IRole;
import com.velvono.data.spider.SpiderTools;

import java.util.ArrayList;

public class ArticleInfo implements IComment, IHtml, IRole {
    private int layoutSpanSize = 6;
    /**
     * Starts as SpiderTools.PARSER.TOUTIAO; setParserType accepts any value, including null.
     */
    private SpiderTools.PARSER parserType = SpiderTools.PARSER.TOUTIAO;
    public SpiderTools.PARSER getParserType() {
        return parserType;
    }

    public void setParserType(SpiderTools.PARSER parser) {
        parserType = parser;
    }

    private TYPE type = TYPE.ARTICLE;

    private String key = "";
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    private String cover = "";
    public String getCover() {
        return cover;
    }
    public void setCover(String cover) {
        this.cover = cover;
    }

    private String name = "";
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }


    private String time = "";
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Kept alongside the text time and set separately, so nothing keeps the two in step.
     */
    private long time_long;
    public long getTime_long() {
        return time_long;
    }
    public void setTime_long(long time_long) {
        this.time_long = time_long;
    }

    private String content = "";
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    private ArrayList<String> imgs = new ArrayList<>();
    public ArrayList<String> getImgs() {
        return imgs;
    }
    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }
    private String url = "";
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    /**
     * Both counts are strings that default to empty, not numbers; a caller that needs arithmetic
     * must parse them and handle the empty case.
     */
    private String replyCount = "";
    public String getReplyCount() {
        return replyCount;
    }
    public void setReplyCount(String count) {
        replyCount = count;
    }
    private String praiseCount = "";
    public String getPraiseCount() {
        return praiseCount;
    }
    public void setPraiseCount(String count) {
        praiseCount = count;
    }

    /**
     * Held separately from imgs, so the two lists can differ in length.
     */
    private ArrayList<String> imgsSmall = new ArrayList<>();
    public ArrayList<String> getImgsSmall() {
        return imgsSmall;
    }
    public void setImgsSmall(ArrayList<String> imgsSmall) {
        this.imgsSmall = imgsSmall;
    }

    /**
     * Defaults to 6, as in the other role classes; no range is enforced.
     */
    public int getLayoutSpanSize() {
        return layoutSpanSize;
    }
    public void setLayoutSpanSize(int layoutSpanSize) {
        this.layoutSpanSize = layoutSpanSize;
    }

    public TYPE getType() {
        return type;
    }
    public void setType(TYPE type) {
        this.type = type;
    }
}
