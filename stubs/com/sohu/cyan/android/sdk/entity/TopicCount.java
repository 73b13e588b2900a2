// Stand-in for the Sohu Changyan comments SDK (not served by any registry): the counts of one topic (all comments, top-level comments, shares, praises, participants).
package com.sohu.cyan.android.sdk.entity;

public class TopicCount {
    public String sid;
    public int sum;
    public int comments;
    public int shares;
    public int likes;
    public int parts;
}
