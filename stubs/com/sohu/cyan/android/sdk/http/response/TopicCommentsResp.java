// Stand-in for the Sohu Changyan comments SDK (not served by any registry): the answer of getTopicComments: one page of a topic's comments and the topic's total.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class TopicCommentsResp {
    public int cmt_sum;
    public ArrayList<Comment> comments = new ArrayList<>();
}
