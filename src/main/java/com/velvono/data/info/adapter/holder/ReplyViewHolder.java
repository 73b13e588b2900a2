/*
 * Adds a reply-source line under the comment binding, filled from the topic title that CommentAPI
 * reports. An empty title hides the line, so recycled rows do not show stale text.
 */
package com.velvono.data.info.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.velvono.magnet.link.R;
import com.velvono.data.Res;
import com.velvono.data.changyan.CommentAPI;
import com.velvono.data.info.CommentInfo;

public final class ReplyViewHolder extends CommentViewHolder {
    public ReplyViewHolder(View view) {
        super(view);
    }

    @Override
    public void bind(CommentInfo info) {
        super.bind(info);

        TextView view = (TextView) itemView.findViewById(R.id.reply_source);
        String title = CommentAPI.INSTANCE.getTopicTitle(info);
        if (view != null) {
            if(title.length() == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                // With title "News" and replied content "ok", the line reads the label followed by
                // " : News ok".
                view.setText(Res.INSTANCE.str(R.string.comment_source) + " : " + title + " " + info.getReplied_content());
            }
        }
    }
}
