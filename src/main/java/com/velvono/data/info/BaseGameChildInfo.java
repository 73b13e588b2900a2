/*
 * Game entry that can have child entries, built lazily from the child array in its own JSON
 * object. Each array entry gives a key and an optional count. The key is looked up through
 * QueryReader, and only results that contain a key field become children, with cover and name
 * copied from the returned JSON. getChildsCount forces the build and updates hasChild, while the
 * position flags and size fields are plain state that callers set.
 */
package com.velvono.data.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvono.chat.JsonHelper;

import java.util.ArrayList;

public class BaseGameChildInfo extends BaseGameInfo {
    private boolean isBegin;
    private boolean isMiddle;
    private boolean isEnd;
    private boolean hasChild;
    private String count = "";
    private ArrayList<BaseGameChildInfo> mChildsInfo;
    private int mHeight;
    private int mWidth;
    private int mStartX;

    /**
     * Calls getChildsInfo, so the first call triggers the lazy build. hasChild is refreshed only
     * here, so it keeps its last set value until this runs.
     */
    public final int getChildsCount() {
        int size = getChildsInfo().size();
        hasChild = size > 0;
        return size;
    }

    public final ArrayList<BaseGameChildInfo> getChildsInfo() { // 首次调用时根据 "child" 数组构建
        // The null check means the build runs once. Later changes to the JSON object are not
        // picked up unless setMChildsInfo(null) clears the cache first.
        if (mChildsInfo == null) {
            mChildsInfo = new ArrayList<>();
            JSONArray children = JsonHelper.instance.getArraySafe(getMJSONObject(), "child");
            int len = children.size();
            for (int i = 0; i < len; i++) {
                JSONObject entry = children.getJSONObject(i);
                String key = JsonHelper.instance.getStringOrEmpty(entry, "key");
                String count = JsonHelper.instance.getStringOrEmpty(entry, "count");
                // Each child key is resolved to its full record. Entries whose result lacks a key
                // field are skipped, so the child count can be lower than the array length.
                JSONObject json = QueryReader.INSTANCE.query(key);
                if (json.containsKey("key")) {
                    BaseGameChildInfo child = new BaseGameChildInfo();
                    child.setMJSONObject(json);
                    // An empty count leaves the child's count empty; otherwise it gets an x
                    // prefix, so a count of 3 becomes x3.
                    if (count.length() > 0) {
                        child.count = "x" + count;
                    }
                    // Cover and name come from the looked-up record, not from the array entry,
                    // which supplies only key and count.
                    child.setCover(JsonHelper.instance.getStringOrEmpty(child.getMJSONObject(), "cover"));
                    child.setName(JsonHelper.instance.getStringOrEmpty(child.getMJSONObject(), "name"));
                    mChildsInfo.add(child);
                }
            }
            return mChildsInfo;
        }
        return mChildsInfo;
    }

    /**
     * Returns the field without building it, so the result is null before the first getChildsInfo
     * call.
     */
    public final ArrayList<BaseGameChildInfo> getMChildsInfo() {
        return mChildsInfo;
    }

    public final void setMChildsInfo(ArrayList<BaseGameChildInfo> childsInfo) {
        mChildsInfo = childsInfo;
    }

    public final String getCount() {
        return count;
    }

    public final void setCount(String value) {
        count = value;
    }

    public final boolean getHasChild() {
        return hasChild;
    }

    public final void setHasChild(boolean value) {
        hasChild = value;
    }

    public final int getMHeight() {
        return mHeight;
    }

    public final void setMHeight(int height) {
        mHeight = height;
    }

    public final int getMWidth() {
        return mWidth;
    }

    public final void setMWidth(int width) {
        mWidth = width;
    }

    public final int getMStartX() {
        return mStartX;
    }

    public final void setMStartX(int startX) {
        mStartX = startX;
    }

    public final boolean isBegin() {
        return isBegin;
    }

    public final void setBegin(boolean begin) {
        isBegin = begin;
    }

    public final boolean isMiddle() {
        return isMiddle;
    }

    public final void setMiddle(boolean middle) {
        isMiddle = middle;
    }

    public final boolean isEnd() {
        return isEnd;
    }

    public final void setEnd(boolean end) {
        isEnd = end;
    }
}
