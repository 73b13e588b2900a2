package com.velvono.ad.base;

import com.velvono.data.info.AdInfo;

import java.util.ArrayList;

/**
 * Loaders append results to mNativeAds and then call OnSucceed. The list starts empty, and loaders
 * skip appending if it is set to null.
 */
public abstract class OnAdCallback {
    public abstract void OnFail(String name, String message);

    public abstract void OnSucceed();

    public final ArrayList<AdInfo> getMNativeAds() {
        return this.mNativeAds;
    }

    public final void setMNativeAds(ArrayList<AdInfo> mNativeAds) {
        this.mNativeAds = mNativeAds;
    }
    private ArrayList<AdInfo> mNativeAds = new ArrayList();
}
