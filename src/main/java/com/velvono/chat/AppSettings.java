package com.velvono.chat;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.velvono.data.GlobeSetting;
import com.sohu.cyan.android.sdk.exception.CyanException;

import java.nio.charset.Charset;

public final class AppSettings {

    /**
     * Names passed to fetch or get as charSet.
     */
    private static String utf8Charset = "utf-8";
    private static String gbkCharset = "GBK";
    public static AppSettings instance;

    static {
        new AppSettings();
    }

    private AppSettings() {
        instance = this;
    }

    private final void writeCache(String str, String str2) {
        // Uses the same key transformation as readCache, so the two must stay in step; clearing
        // the deletable book drops every cached page.
        GlobeSetting.INSTANCE.getBOOK_DELETE_ABLE().write(new DownloadUtil.Md5(str).getShortHash(), str2);
        com.common.util.Logger.log("http write to paper cache " + str + ' ' + str2.length());
    }

    private final String readCache(String str) {
        String read = GlobeSetting.INSTANCE.getBOOK_DELETE_ABLE().read(new DownloadUtil.Md5(str).getShortHash(), "");
        if (read.length() > 0) {
            com.common.util.Logger.log("http read from paper cache " + str + ' ' + read.length());
        }
        Intrinsics.checkExpressionValueIsNotNull(read, "result");
        return read;
    }

    /**
     * With z set, a cached copy wins. Otherwise, or on a miss, the text is fetched remotely; an
     * empty reply falls back to the cache even when z is false. Any non-empty result is written
     * back, refreshing the cache.
     */
    public final String fetch(String str, boolean z, String str2) {
        Intrinsics.checkParameterIsNotNull(str, "url");
        Intrinsics.checkParameterIsNotNull(str2, "charSet");
        String str3 = "";
        try {
            // never runs; it only lets the CyanException handler below compile
            if (false) {
                throw (CyanException) null;
            }
            if (z) {
                str3 = readCache(str);
            }
            boolean z2 = false;
            if (str3 == null || str3.length() == 0) {
                z2 = true;
            }
            if (z2) {
                com.common.util.Logger.log("http get html from remote " + str);
                str3 = get(str, str2);
                boolean z3 = false;
                if (str3 == null || str3.length() == 0) {
                    z3 = true;
                }
                if (z3) {
                    str3 = readCache(str);
                }
            }
            if (str3 != null && str3.length() > 0) {
                writeCache(str, str3);
            }
        } catch (CyanException e) {
            com.common.util.Logger.error("http get error " + e.error_msg);
            str3 = "";
        }
        return str3;
    }

    /**
     * Returns an empty string when the status is not 200, the body is missing, or any exception
     * occurs, so callers cannot tell failure from an empty body. charSet must be a name
     * Charset.forName accepts.
     */
    public final String get(String str, String str2) {
        Intrinsics.checkParameterIsNotNull(str, "url");
        Intrinsics.checkParameterIsNotNull(str2, "charSet");
        MediaType.parse("application/json; charset=utf-8");
        Request rd = new Request.Builder().url(str).build();
        String str3 = "";
        try {
            Response qq = new OkHttpClient().newCall(rd).execute();
            int lH = qq.code();
            if (lH != 200) {
                com.common.util.Logger.log("http fail url=" + str + " ret=" + lH + " response = " + qq.body(), AdLogHolder.instance.getHttpTag());
                str3 = "";
            } else {
                ResponseBody rf = qq.body();
                byte[] bytes = rf != null ? rf.bytes() : null;
                if (bytes != null) {
                    Charset forName = Charset.forName(str2);
                    Intrinsics.checkExpressionValueIsNotNull(forName, "Charset.forName(charSet)");
                    str3 = new String(bytes, forName);
                } else {
                    str3 = "";
                }
            }
        } catch (Exception unused) {
        }
        return str3;
    }

    public final String getUtf8Charset() {
        return this.utf8Charset;
    }

    public final String getGbkCharset() {
        return this.gbkCharset;
    }
}
