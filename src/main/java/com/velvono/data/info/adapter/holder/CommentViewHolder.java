/*
 * Binds a comment row through the image base holder, then adds two behaviours. A rename prompt is
 * shown only when LoginAPI says the comment needs a rename, and tapping it opens the settings
 * screen. Tapping the image opens a single-picture viewer for the comment's cover. ReplyViewHolder
 * builds on this binding.
 */
package com.velvono.data.info.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvono.data.changyan.LoginAPI;
import com.velvono.data.info.CommentInfo;
import com.velvono.data.info.base.AbsImageViewHolder;
import com.velvono.glide.ImageLoader;
import com.velvono.ui.fragment.MainSettingFragment;
import com.velvono.ui.fragment.helper.FragmentStarter;
import com.velvono.ui.fragment.picture.PicturesFragment;

import me.yokeyword.fragmentation.SupportFragment;

public class CommentViewHolder extends AbsImageViewHolder<CommentInfo> {
    public CommentViewHolder(View view) {
        super(view);
    }

    @Override
    public void bind(CommentInfo info) {
        super.bind(info);
        // Both branches set the rename view's visibility because holders are reused across items,
        // so a prompt shown for one comment has to be hidden for the next.
        if (LoginAPI.INSTANCE.needRename(info)) {
            TextView renameView = getMReName();
            if (renameView != null) {
                renameView.setVisibility(View.VISIBLE);
            }
            renameView = getMReName();
            if (renameView != null) {
                // Each bind replaces the previous listener with a new one; a tap does nothing when
                // no fragment is on top.
                renameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        SupportFragment topFragment = FragmentStarter.topFragment();
                        if (topFragment != null) {
                            topFragment.start(MainSettingFragment.Companion.newInstance(false));
                        }
                    }

                });
            }

        } else {
            TextView renameView = getMReName();
            if (renameView != null) {
                renameView.setVisibility(View.GONE);
            }
        }

        ImageView imageView = getMImgView();
        if (imageView != null) {
            // The listener captures this bind's info and rebinding replaces it, so a recycled row
            // opens its current cover.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FragmentStarter.start(PicturesFragment.Companion.newSingle(info.getCover()));
                }
            });
        }
    }

    @Override
    public void onLoadAvatar(String url, ImageView imageView) {
        ImageLoader.Loader.load(url, imageView);

    }
}
