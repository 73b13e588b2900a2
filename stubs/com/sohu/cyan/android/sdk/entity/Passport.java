// Stand-in for the Sohu Changyan comments SDK (not served by any registry): the author shown on a comment.
package com.sohu.cyan.android.sdk.entity;

public class Passport {
    public String isv_refer_id;
    public String nickname;
    public String img_url;
}
