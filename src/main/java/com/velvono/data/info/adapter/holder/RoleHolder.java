/*
 * Binds a generic role row entirely through the image base holder and loads avatars with a plain
 * ImageLoader call. onLoadImgs is empty, so any image-list loads the base asks for are ignored
 * here.
 */
package com.velvono.data.info.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.velvono.data.info.base.AbsImageViewHolder;
import com.velvono.data.info.base.IRole;
import com.velvono.glide.ImageLoader;

public final class RoleHolder extends AbsImageViewHolder<IRole> {

    public RoleHolder(View view) {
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
    }
}
