package com.velvono.data.info.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvono.res.AppResource;
import com.velvono.data.info.FilterInfo;
import com.velvono.data.info.base.AbsViewHolder;
import com.velvono.glide.ImageLoader;

public final class FilterHolder extends AbsViewHolder<FilterInfo> {

    public FilterHolder(View view) {
        super(view);

    }

    @Override
    public void bind(FilterInfo iRole) {
        // Views are looked up once. A null name view makes the lookup repeat on every bind.
        if (getMName() == null) {
            setMName((TextView) itemView.findViewById(AppResource.ViewIds.name));
            setMImgView((ImageView) itemView.findViewById(AppResource.ViewIds.img));
        }

        TextView name = getMName();
        if (name != null) {
            name.setText(iRole.getName());
        }
    }

    @Override
    public void onLoadAvater(String url, ImageView imageView) {
        ImageLoader.loader.loadImage(url, imageView);


    }

    @Override
    public void onLoadImgs(String url, ImageView imageView) {
    }
}
