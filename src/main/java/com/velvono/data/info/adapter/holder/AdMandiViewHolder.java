/*
 * Binds a role item through the image-capable base holder unchanged. Avatar loads and image-list
 * loads both go through the same plain ImageLoader call, with no extra request options.
 */
package com.velvono.data.info.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.velvono.data.info.base.AbsImageViewHolder;
import com.velvono.data.info.base.IRole;
import com.velvono.glide.ImageLoader;

public final class AdMandiViewHolder extends AbsImageViewHolder<IRole> {

    public AdMandiViewHolder(View view) {
        super(view);

    }

    @Override
    public void bind(IRole role) {
        super.bind(role);
    }

    @Override
    public void onLoadAvatar(String url, ImageView imageView) {
        ImageLoader.Loader.load(url, imageView);
    }

    @Override
    public void onLoadImgs(String url, ImageView imageView) {
        ImageLoader.Loader.load(url, imageView);
    }
}
