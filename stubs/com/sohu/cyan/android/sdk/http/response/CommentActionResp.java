// Stand-in for the Sohu Changyan comments SDK (not served by any registry): the answer of commentAction: the new count.
package com.sohu.cyan.android.sdk.http.response;


public class CommentActionResp {
    public int count;
}
