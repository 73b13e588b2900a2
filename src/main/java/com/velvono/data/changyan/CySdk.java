package com.velvono.data.changyan;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.sohu.cyan.android.sdk.api.Config;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;

@SuppressLint("StaticFieldLeak")
public final class CySdk {
    public static CySdk INSTANCE = new CySdk();
    private static CyanSdk cyanSdk;
    public static Activity ACTIVITY;

    private CySdk() {
    }


    /**
     * Stores the activity before registering the SDK. If registration throws, the trace is printed
     * and cyanSdk keeps its previous value (null before any successful call). User info is
     * initialised either way.
     */
    public final void init(Activity activity) {
        ACTIVITY = activity;
        try {

            CyanSdk.register(activity, "YOUR_CYAN_APP_ID", "YOUR_CYAN_APP_KEY", "", new Config());
            cyanSdk = CyanSdk.getInstance(activity);
        } catch (CyanException e) {
            e.printStackTrace();
        }
        LoginAPI.INSTANCE.initUserInfo();
    }

    public final Activity getACTIVITY() {
        return ACTIVITY;
    }

    public final void setACTIVITY(Activity activity) {
        ACTIVITY = activity;
    }

    public final CyanSdk getCyanSdk() {
        return cyanSdk;
    }

    public final void setCyanSdk(CyanSdk sdk) {
        cyanSdk = sdk;
    }
}
