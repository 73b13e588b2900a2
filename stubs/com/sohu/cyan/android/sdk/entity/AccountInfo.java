// Stand-in for the Sohu Changyan comments SDK (not served by any registry): the account a user signs in with; user_id is given by the service.
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {
    public String isv_refer_id;
    public String nickname;
    public String img_url;
    public long user_id;
}
