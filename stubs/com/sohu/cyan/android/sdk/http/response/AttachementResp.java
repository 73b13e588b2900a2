// Stand-in for the Sohu Changyan comments SDK (not served by any registry): the answer of attachUpload.
package com.sohu.cyan.android.sdk.http.response;


public class AttachementResp {
    public String url;
}
