/*
 * Base game entry backed by a fastjson object, holding the same role fields as the other entries
 * plus two sort keys. The JSON object feeds filter, which matches a search word against the name,
 * pinyin and filter fields. Plain fields such as cover and name are not read from the JSON here;
 * callers or subclasses set them. The class extends JsonInfo and is Serializable.
 */
package com.velvono.data.info;

import kotlin.text.StringsKt;

import com.alibaba.fastjson.JSONObject;
import com.velvono.chat.JsonHelper;
import com.velvono.data.Res;
import com.velvono.data.info.base.IRole;
import com.velvono.magnet.link.R;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseGameInfo extends JsonInfo implements Serializable {
    /**
     * Starts as an empty JSONObject, not null, so filter and child lookups see missing fields
     * rather than a null object until setMJSONObject runs.
     */
    private JSONObject mJSONObject = new JSONObject();
    private int layoutSpanSize = 6;
    private String key = "";
    private String cover = "";
    private String name = "";
    private String time = "";
    private String content = "";
    private ArrayList<String> imgs = new ArrayList<>();
    private ArrayList<String> imgsSmall = new ArrayList<>();
    private long time_long;
    /**
     * Defaults to AD, the same as AdInfo, until setType is called.
     */
    private IRole.TYPE type = IRole.TYPE.AD;
    /**
     * The sort keys are kept apart from the JSON; nothing here fills them, so they stay empty and
     * 0 until set.
     */
    private String sort_by_str = "";
    private int sort_by_int;

    @Override
    public int getLayoutSpanSize() {
        return this.layoutSpanSize;
    }
    @Override
    public void setLayoutSpanSize(int layoutSpanSize) {
        this.layoutSpanSize = layoutSpanSize;
    }

    @Override
    public JSONObject getMJSONObject() {
        return this.mJSONObject;
    }

    @Override
    public void setMJSONObject(JSONObject json) {
        this.mJSONObject = json;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns true at once when key equals the localized filter_all string. Otherwise it runs a
     * case-sensitive substring test (ignoreCase false) on name, then pinyin, then filter, stopping
     * at the first hit. For example, key ab matches a pinyin of abc even if the name does not. key
     * must not be null, because equals is called on it.
     */
    public final boolean filter(String key) { //当关键字是all的时候，就显示所有的
        return (key.equals(Res.INSTANCE.str(R.string.filter_all))
                || StringsKt.contains(JsonHelper.instance.getStringOrEmpty(getMJSONObject(), "name"), key, false)
                || StringsKt.contains(JsonHelper.instance.getStringOrEmpty(getMJSONObject(), "pinyin"), key, false)
                || StringsKt.contains(JsonHelper.instance.getStringOrEmpty(getMJSONObject(), "filter"), key, false));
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
    public long getTime_long() {
        return time_long;
    }

    @Override
    public void setTime_long(long time_long) {
        this.time_long = time_long;
    }

    @Override
    public IRole.TYPE getType() {
        return type;
    }

    @Override
    public void setType(IRole.TYPE type) {
        this.type = type;
    }

    public final String getSort_by_str() {
        return sort_by_str;
    }

    public final void setSort_by_str(String sortByStr) {
        sort_by_str = sortByStr;
    }

    public final int getSort_by_int() {
        return sort_by_int;
    }

    public final void setSort_by_int(int sortByInt) {
        sort_by_int = sortByInt;
    }
}
