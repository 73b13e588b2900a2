/*
 * Binds a game row whose data lives in a JSON object. bind first copies name, cover and key from
 * that JSON onto the info, lets the base holder render them, then shows a price in the description
 * view when one is present. All instances share one static Glide request that center-crops the
 * avatar and rounds all its corners, built once at class load from the radius in Res.
 */
package com.velvono.data.info.adapter.holder;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.velvono.chat.JsonHelper;
import com.velvono.data.Res;
import com.velvono.data.info.BaseGameInfo;
import com.velvono.data.info.base.AbsViewHolder;
import com.velvono.glide.ImageLoader;

public class BaseGameItemHolder extends AbsViewHolder<BaseGameInfo> {
    /**
     * Must be initialized before multi, because multi's initializer reads the radius through
     * Companion; placed below it, Companion would still be null at that point.
     */
    public static final Companion Companion = new Companion();
    private static int corner = Res.INSTANCE.corner();
    // center crop followed by rounded corners on all sides
    private static MultiTransformation<Bitmap> multi = new MultiTransformation<>(new CenterCrop(),
            new RoundedCornersTransformation(Companion.getCorner(), 0, RoundedCornersTransformation.CornerType.ALL));
    private static RequestOptions request;

    static {
        // Built after multi so that it picks up the transformation. The Companion setters later
        // replace single fields but never rebuild multi or request, so changing the corner radius
        // alone leaves image loads unchanged.
        request = new RequestOptions().transform(Companion.getMulti());
    }

    public BaseGameItemHolder(View view) {
        super(view);
    }

    @Override
    public void bind(BaseGameInfo info) {
        // Copying from the JSON comes before super.bind so the base binding reads the new name,
        // cover and key.
        JSONObject json = info.getMJSONObject();
        info.setName(JsonHelper.instance.getStringOrEmpty(json, "name"));
        info.setCover(JsonHelper.instance.getStringOrEmpty(json, "cover"));
        info.setKey(JsonHelper.instance.getStringOrEmpty(json, "key"));
        super.bind(info);
        JSONObject json2 = info.getMJSONObject();
        if (json2 != null) {
            String price = json2.getString("price");
            // Without a price this method leaves the description view as it was; only a present
            // price fills it and makes it visible.
            if(price != null) {
                TextView desView = getMDes();
                if (desView != null) {
                    desView.setText(price);
                }
                desView = getMDes();
                if (desView != null) {
                    desView.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final MultiTransformation<Bitmap> getMulti() {
            return multi;
        }

        public final void setMulti(MultiTransformation<Bitmap> multiTransformation) {
            multi = multiTransformation;
        }

        public final int getCorner() {
            return corner;
        }

        public final void setCorner(int radius) {
            corner = radius;
        }

        public final RequestOptions getRequest() {
            return request;
        }

        public final void setRequest(RequestOptions requestOptions) {
            request = requestOptions;
        }
    }

    @Override
    public void onLoadAvatar(String url, ImageView imageView) {
        ImageLoader.Loader.load(url, imageView, Companion.getRequest());

    }

    @Override
    public void onLoadImgs(String url, ImageView imageView) {
    }
}
