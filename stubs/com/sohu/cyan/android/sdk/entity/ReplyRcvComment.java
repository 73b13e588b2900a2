// Stand-in for the Sohu Changyan comments SDK (not served by any registry): a reply the signed-in user received, with the replied comment's text and its topic.
package com.sohu.cyan.android.sdk.entity;

public class ReplyRcvComment extends ReplySendComment {
    public String replied_content;
}
