/*
 * Renders a section title row. The name and image views are looked up once and cached in the base
 * holder, the title text is set, and the cover is loaded only when it is non-empty.
 */
package com.velvono.data.info.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvono.magnet.link.R;
import com.velvono.data.info.BlockTitleInfo;
import com.velvono.data.info.base.AbsViewHolder;
import com.velvono.glide.ImageLoader;

public final class BlockTitleHolder extends AbsViewHolder<BlockTitleInfo> {

    public BlockTitleHolder(View view) {
        super(view);

    }

    @Override
    public void bind(BlockTitleInfo info) {
        // The cache check looks only at the name view, so a layout without R.id.name repeats both
        // lookups on every bind.
        if (getMName() == null) {
            setMName((TextView) itemView.findViewById(R.id.name));
            setMImgView((ImageView) itemView.findViewById(R.id.img));
        }

        TextView name = getMName();
        if (name != null) {
            name.setText(info.getName());
        }

        if (info.getCover().length() > 0 && getMImgView() != null) {
            onLoadAvatar(info.getCover(), getMImgView());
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
