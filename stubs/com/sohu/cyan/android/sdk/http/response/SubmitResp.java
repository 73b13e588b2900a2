// Stand-in for the Sohu Changyan comments SDK (not served by any registry): the answer of submitComment: the new comment's id.
package com.sohu.cyan.android.sdk.http.response;


public class SubmitResp {
    public long id;
}
