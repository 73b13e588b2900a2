// Stand-in for the Sohu Changyan comments SDK (not served by any registry): a comment the signed-in user sent, with its topic.
package com.sohu.cyan.android.sdk.entity;

import java.util.ArrayList;

public class ReplySendComment {
    public long comment_id;
    public String content;
    public long create_time;
    public Passport passport;
    public ArrayList<Attachment> attachments = new ArrayList<>();
    public String topic_source_id;
    public String topic_title;
    public String topic_url;
}
