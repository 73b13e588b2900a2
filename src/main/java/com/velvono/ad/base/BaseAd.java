/*
 * Defines the contract for ad network adapters: subclasses load native ads and show banner,
 * interstitial and splash ads, reporting outcomes through an OnAdCallback. The base stores the
 * AdKeyInfo and a priority. A subclass method can call noKeysInfo first to stop early when the key
 * info is unusable, and the failure is then already reported.
 */
package com.velvono.ad.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.velvono.data.info.AdKeyInfo;

public abstract class BaseAd {
    public abstract String getNAME();

    public abstract void getNativeADS(Activity activity, OnAdCallback callback, int count);

    public abstract void init(Context ctx, AdKeyInfo info);

    public abstract void showBanner(Activity activity, ViewGroup viewGroup, OnAdCallback callback);

    public abstract void showInterstitial(Activity activity, OnAdCallback callback);

    public abstract void showSplash(Activity activity, ViewGroup adContainer, OnAdCallback callback);

    public final AdKeyInfo getKEYINFO() {
        return this.KEYINFO;
    }

    public final void setKEYINFO(AdKeyInfo info) {
        this.KEYINFO = info;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    // Returns true and reports the failure to the callback when no usable key info is set.
    public final boolean noKeysInfo(String name, String method, OnAdCallback callback) {
        boolean noKeys = false;
        // OnFail is sent only when no usable key info exists, with a message naming the method;
        // with a null callback the method just returns true.
        if (!this.available()) {
            if (callback != null) {
                String message = "request " + method + " no kesinfo";
                callback.OnFail(name, message);
            }

            noKeys = true;
        }

        return noKeys;
    }

    public final boolean available() {
        if (this.KEYINFO != null) {
            AdKeyInfo info = this.KEYINFO;
            CharSequence id = info != null ? info.getId() : null;
            // A null KEYINFO, or an id that is null or has length zero, makes this return false.
            boolean empty = id == null || id.length() == 0;
            if (!empty) {
                return true;
            }
        }

        return false;
    }
    /**
     * Stays null until setKEYINFO is called, so available() is false on a fresh adapter.
     */
    private AdKeyInfo KEYINFO;
    private int priority;

}
