/*
 * Renders a filter row by setting its name text, looking up and caching the name and image views
 * on the first bind. bind loads no image, and onLoadImgs does nothing.
 */
package com.velvono.data.info.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvono.magnet.link.R;
import com.velvono.data.info.FilterInfo;
import com.velvono.data.info.base.AbsViewHolder;
import com.velvono.glide.ImageLoader;

public final class FilterHolder extends AbsViewHolder<FilterInfo> {

    public FilterHolder(View view) {
        super(view);

    }

    @Override
    public void bind(FilterInfo info) {
        // If R.id.name is missing, this check stays true and the lookups run again on every bind.
        if (getMName() == null) {
            setMName((TextView) itemView.findViewById(R.id.name));
            setMImgView((ImageView) itemView.findViewById(R.id.img));
        }

        TextView name = getMName();
        if (name != null) {
            name.setText(info.getName());
        }
    }

    @Override
    public void onLoadAvatar(String url, ImageView imageView) {
        ImageLoader.Loader.load(url, imageView);


    }

    @Override
    public void onLoadImgs(String url, ImageView imageView) {
    }
}
