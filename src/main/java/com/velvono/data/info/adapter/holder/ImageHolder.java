/*
 * Runs the image base holder's binding for an image item, then hides the holder's main image view,
 * overriding whatever visibility the base binding gave it.
 */
package com.velvono.data.info.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.velvono.data.info.ImageInfo;
import com.velvono.data.info.base.AbsImageViewHolder;

public final class ImageHolder extends AbsImageViewHolder<ImageInfo> {
    public ImageHolder(View view) {
        super(view);
    }

    @Override
    public void bind(ImageInfo info) {
        super.bind(info);
        ImageView imageView = getMImgView();
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }

    }

}
