/*
 * Renders a button-like role row by caching the name and image views on the first bind and setting
 * only the name text. bind never loads an image, though the avatar loader is available to base
 * code.
 */
package com.velvono.data.info.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvono.magnet.link.R;
import com.velvono.data.info.base.AbsViewHolder;
import com.velvono.data.info.base.IRole;
import com.velvono.glide.ImageLoader;

public final class ButtonHolder extends AbsViewHolder<IRole> {

    public ButtonHolder(View view) {
        super(view);

    }

    @Override
    public void bind(IRole role) {
        // A null name view marks the first bind; later binds reuse the cached views.
        if (getMName() == null) {
            setMName((TextView) itemView.findViewById(R.id.name));
            setMImgView((ImageView) itemView.findViewById(R.id.img));
        }

        TextView name = getMName();
        if (name != null) {
            name.setText(role.getName());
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
