// Stand-in for the Sohu Changyan comments SDK (not served by any registry): the answer of getUserNewReply: one page of replies to the user's comments.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.ReplyRcvComment;

import java.util.ArrayList;

public class UserReplyResp {
    public int total_num;
    public ArrayList<ReplyRcvComment> replies = new ArrayList<>();
}
