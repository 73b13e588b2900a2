// Stand-in for the Sohu Changyan comments SDK (not served by any registry): a comment of a topic; comments holds its newest replies.
package com.sohu.cyan.android.sdk.entity;

import java.util.ArrayList;

public class Comment {
    public long comment_id;
    public String content;
    public long create_time;
    public int support_count;
    public int reply_count;
    public String metadata;
    public Passport passport;
    public ArrayList<Attachment> attachments = new ArrayList<>();
    public ArrayList<Comment> comments = new ArrayList<>();
}
