// Stand-in for the Sohu Changyan comments SDK (not served by any registry): the answer of commentReplies: one page of a comment's replies.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class CommentReplyResp {
    public ArrayList<Comment> comments = new ArrayList<>();
}
