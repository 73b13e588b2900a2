package com.velvono.data.info.adapter.holder

import android.view.View
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.AbsImageViewHolder

/**
 * A topic cell (item_topic): its picture, title and the comment and like counts the base row
 * shows for a CommentInfo.
 */
class TopicViewHolder(view: View) : AbsImageViewHolder<CommentInfo>(view)
