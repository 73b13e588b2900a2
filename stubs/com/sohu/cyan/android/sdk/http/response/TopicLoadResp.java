// Stand-in for the Sohu Changyan comments SDK (not served by any registry): the answer of loadTopic: the topic id, its hot comments and its first page.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class TopicLoadResp {
    public long topic_id;
    public ArrayList<Comment> hots = new ArrayList<>();
    public ArrayList<Comment> comments = new ArrayList<>();
}
