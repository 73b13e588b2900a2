// Stand-in for the Sohu Changyan comments SDK (not served by any registry): the sign-in callback of setAccountInfo.
package com.sohu.cyan.android.sdk.api;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CallBack {
    void success();

    void error(CyanException e);
}
