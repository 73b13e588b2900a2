/*
 * Fetches text over HTTP with OkHttp and keeps a copy of each result in the deletable book from
 * GlobeSetting, keyed by a short hash of the URL. fetch is the entry point: it consults the cache,
 * calls get for the network, falls back to the cache on an empty reply, and writes any non-empty
 * result back. Network failures never throw out of get; they come back as an empty string.
 */
package com.velvono.chat;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.common.util.Logger;
import com.velvono.data.GlobeSetting;

import java.nio.charset.Charset;

public final class AppSettings {

    private static String utf8Charset = "utf-8";
    private static String gbkCharset = "GBK";
    public static AppSettings instance;

    static {
        new AppSettings();
    }

    private AppSettings() {
        instance = this;
    }

    /**
     * Stores the text under DownloadUtil.Md5(url).getShortHash(), the same key readCache uses, so
     * the two must stay in step.
     */
    private final void writeCache(String url, String content) {
        GlobeSetting.INSTANCE.getBOOK_DELETE_ABLE().write(new DownloadUtil.Md5(url).getShortHash(), content);
        Logger.log("http write to paper cache " + url + ' ' + content.length());
    }

    /**
     * Returns an empty string on a miss, because that is the default passed to read; only a hit is
     * logged.
     */
    private final String readCache(String url) {
        String read = GlobeSetting.INSTANCE.getBOOK_DELETE_ABLE().read(new DownloadUtil.Md5(url).getShortHash(), "");
        if (read.length() > 0) {
            Logger.log("http read from paper cache " + url + ' ' + read.length());
        }
        Intrinsics.checkExpressionValueIsNotNull(read, "result");
        return read;
    }

    /**
     * With cacheFirst set, a cached copy wins. Otherwise, or on a miss, the text is fetched remotely; an
     * empty reply falls back to the cache even when cacheFirst is false. Any non-empty result is written
     * back, refreshing the cache.
     */
    public final String fetch(String url, boolean cacheFirst, String charSet) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(charSet, "charSet");
        String result = "";
        // Example: with cacheFirst true and a cached copy present, the network is never touched
        // and the copy is written back unchanged.
        if (cacheFirst) {
            result = readCache(url);
        }
        boolean cacheMiss = false;
        if (result == null || result.length() == 0) {
            cacheMiss = true;
        }
        if (cacheMiss) {
            Logger.log("http get html from remote " + url);
            result = get(url, charSet);
            boolean remoteEmpty = false;
            if (result == null || result.length() == 0) {
                remoteEmpty = true;
            }
            // Example: cacheFirst is false and the server answers 404, so get returns ""; a stale
            // copy "abc" is then read, returned and written back.
            if (remoteEmpty) {
                result = readCache(url);
            }
        }
        if (result != null && result.length() > 0) {
            writeCache(url, result);
        }
        return result;
    }

    /**
     * A fresh OkHttpClient makes a blocking call, so this must not run on a thread that cannot
     * wait. Any status other than 200 gives "", and so does any exception, including the one
     * Charset.forName throws for an unknown charSet name.
     */
    public final String get(String url, String charSet) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(charSet, "charSet");
        MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder().url(url).build();
        String result = "";
        try {
            Response response = new OkHttpClient().newCall(request).execute();
            int code = response.code();
            if (code != 200) {
                Logger.log("http fail url=" + url + " ret=" + code + " response = " + response.body(), AdLogHolder.instance.getHttpTag());
                result = "";
            } else {
                ResponseBody body = response.body();
                // A missing body is treated like an empty reply.
                byte[] bytes = body != null ? body.bytes() : null;
                if (bytes != null) {
                    Charset forName = Charset.forName(charSet);
                    Intrinsics.checkExpressionValueIsNotNull(forName, "Charset.forName(charSet)");
                    result = new String(bytes, forName);
                } else {
                    result = "";
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public final String getUtf8Charset() {
        return this.utf8Charset;
    }

    public final String getGbkCharset() {
        return this.gbkCharset;
    }
}
