package com.velvono.ad.base;

import com.velvono.data.info.AdInfo;

import java.util.ArrayList;

/**
 * Loaders append results to mNaviteAds and then call OnSucceed. The list starts empty, and loaders
 * skip appending if it is set to null.
 */
public abstract class OnAdCallback {
    public abstract void Onfail(String name, String message);

    public abstract void OnSucceed();

    public final ArrayList<AdInfo> getMNaviteAds() {
        return this.mNaviteAds;
    }

    public final void setMNaviteAds(ArrayList<AdInfo> mNaviteAds) {
        this.mNaviteAds = mNaviteAds;
    }
    private ArrayList<AdInfo> mNaviteAds = new ArrayList();
}
