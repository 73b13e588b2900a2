/*
 * Abstract callback that carries the result of a social request: a topic, praise and total comment
 * counts, hot and ordinary comment lists, and uploaded URLs. Subclasses implement OnFail and
 * OnSucceed, and the state held here is read and written through the getters and setters.
 */
package com.velvono.data.changyan;

import com.velvono.data.info.CommentInfo;
import com.velvono.data.social.TopicInfo;

import java.util.ArrayList;

public abstract class OnSocialCallBack {
    /**
     * Starts as a TopicInfo built from 0L rather than null, so getMTopic returns a non-null object
     * until setMTopic is given null.
     */
    private TopicInfo mTopic = new TopicInfo(0L);
    private int mPraiseCount;//点赞数量
    private int mCommentsTotalCount;

    /**
     * Both comment lists start empty, not null; with the counts at 0, a callback that is never
     * filled still reads as an empty result.
     */
    private ArrayList<CommentInfo> mHotComments = new ArrayList<>();
    private ArrayList<CommentInfo> mComments = new ArrayList<>();  //普通评论
    private ArrayList<String> mUploadUrls = new ArrayList<>();
    public abstract void OnFail(String msg);

    public abstract void OnSucceed();

    public final TopicInfo getMTopic() {
        return mTopic;
    }

    public final void setMTopic(TopicInfo topic) {
        mTopic = topic;
    }

    public final int getMPraiseCount() {
        return mPraiseCount;
    }

    public final void setMPraiseCount(int count) {
        mPraiseCount = count;
    }

    public final int getMCommentsTotalCount() {
        return mCommentsTotalCount;
    }

    public final void setMCommentsTotalCount(int count) {
        mCommentsTotalCount = count;
    }

    public final ArrayList<CommentInfo> getMHotComments() {
        return mHotComments;
    }

    /**
     * The setters keep the caller's list itself, not a copy, so later changes the caller makes
     * show through the matching getter.
     */
    public final void setMHotComments(ArrayList<CommentInfo> hotComments) {
        mHotComments = hotComments;
    }

    public final ArrayList<CommentInfo> getMComments() {
        return mComments;
    }

    public final void setMComments(ArrayList<CommentInfo> comments) {
        mComments = comments;
    }

    public final ArrayList<String> getMUploadUrls() {
        return mUploadUrls;
    }

    public final void setMUploadUrls(ArrayList<String> uploadUrls) {
        mUploadUrls = uploadUrls;
    }
}
