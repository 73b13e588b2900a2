// Stand-in for the Sohu Changyan comments SDK (not served by any registry): the answer of getUserComments: one page of the user's comments.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.ReplySendComment;

import java.util.ArrayList;

public class UserCommentResp {
    public int total_number;
    public ArrayList<ReplySendComment> comments = new ArrayList<>();
}
