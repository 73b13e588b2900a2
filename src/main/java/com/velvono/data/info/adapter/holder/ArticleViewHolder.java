/*
 * Shows an article with the video row binding, then hides the play button so the row does not look
 * playable; layouts that lack that button are tolerated.
 */
package com.velvono.data.info.adapter.holder;

import android.view.View;

import com.velvono.magnet.link.R;
import com.velvono.data.info.ArticleInfo;

public final class ArticleViewHolder extends VideoViewHolder<ArticleInfo> {
    public ArticleViewHolder(View view) {
        super(view);
    }

    @Override
    public void bind(ArticleInfo info) {
        super.bind(info);

        View playBtn = itemView.findViewById(R.id.play_video);
        if (playBtn != null) {
            playBtn.setVisibility(View.GONE);
        }
    }

}
