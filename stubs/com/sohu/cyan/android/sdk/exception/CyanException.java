// Stand-in for the Sohu Changyan comments SDK (not served by any registry): the SDK's failure, with its error code and message.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
    public int error_code;
    public String error_msg;

    public CyanException() {
    }

    public CyanException(int code, String msg) {
        super(msg);
        error_code = code;
        error_msg = msg;
    }
}
