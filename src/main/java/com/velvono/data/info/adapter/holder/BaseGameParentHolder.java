/*
 * Binds a parent game row by setting name and cover from the info's JSON, then running the item
 * holder's binding, which reads them again and also sets the key, the price and the rounded
 * avatar.
 */
package com.velvono.data.info.adapter.holder;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.velvono.chat.JsonHelper;
import com.velvono.data.info.BaseGameInfo;

public final class BaseGameParentHolder extends BaseGameItemHolder {
    public BaseGameParentHolder(View view) {
        super(view);
    }

    @Override
    public void bind(BaseGameInfo info) {
        JSONObject json = info.getMJSONObject();
        info.setName(JsonHelper.instance.getStringOrEmpty(json, "name"));
        info.setCover(JsonHelper.instance.getStringOrEmpty(json, "cover"));
        super.bind(info);
    }
}
