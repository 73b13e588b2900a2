/*
 * Serves banner, interstitial, splash and native ads from the com.qq.e ad SDK through the BaseAd
 * contract, under the name "gdt". init only stores the AdKeyInfo; each load or show method then
 * takes the app id from its id and a placement id from the field for its format, and builds the
 * matching SDK object with a listener. The listeners turn SDK events into OnAdCallback calls:
 * loaded native and express ads are wrapped in AdInfo items tagged with their IRole type and
 * appended to the callback's list before OnSucceed, and most load errors become OnFail with this
 * adapter's name. Only the banner and interstitial methods check noKeysInfo first.
 */
package com.velvono.ad.exclude;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.util.Logger;
import com.velvono.ad.base.BaseAd;
import com.velvono.ad.base.OnAdCallback;
import com.velvono.chat.AdLogHolder;
import com.velvono.data.info.AdInfo;
import com.velvono.data.info.AdKeyInfo;
import com.velvono.data.info.base.IRole;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public final class GdtAd extends BaseAd {
    /**
     * Fixed at construction to the class name "gdt" and passed as the name in every OnFail this
     * adapter sends.
     */
    private final String NAME;

    @Override
    public String getNAME() {
        return this.NAME;
    }

    @Override
    public void getNativeADS(Activity act, final OnAdCallback callback, int count) {
        // Both ids are null when no key info is set; unlike showBanner, this method does not call
        // noKeysInfo and passes them to the SDK as they are.
        String appId = this.getKEYINFO() != null ? this.getKEYINFO().getId() : null;
        String posId = this.getKEYINFO() != null ? this.getKEYINFO().getNative() : null;
        final NativeMediaAD.NativeMediaADListener listener = new NativeMediaAD.NativeMediaADListener() {
            @Override
            public void onADLoaded(List<NativeMediaADData> ads) {
                // With a null callback or an empty list nothing is appended and neither OnSucceed
                // nor OnFail is called.
                if (callback != null && ads.size() > 0) {
                    for (NativeMediaADData data : ads) {
                        ArrayList<AdInfo> nativeAds = callback.getMNativeAds();
                        if (nativeAds != null) {
                            AdInfo info = new AdInfo();
                            info.setMADView(data);
                            info.setType(IRole.TYPE.GDT_NATIVE_AD);
                            // Pattern type 2 gets its own log line and other types are logged with
                            // their value; the ad is appended in either case.
                            if (data.getAdPatternType() == 2) {
                                Logger.log("get video", AdLogHolder.instance.getAdTag());
                            } else {
                                Logger.log("ad types " + data.getAdPatternType(), AdLogHolder.instance.getAdTag());
                            }
                            nativeAds.add(info);
                        }
                    }

                    // Called once after the loop, so the callback finds the whole batch in its
                    // list when it runs.
                    callback.OnSucceed();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // The log line carries both the error code and the message, while OnFail receives
                // only the message.
                String message = "广告加载失败，错误码：" + adError.getErrorCode() + "，错误信息：" + adError.getErrorMsg();
                Logger.log(message, AdLogHolder.instance.getAdTag());
                if (callback != null) {
                    callback.OnFail(GdtAd.this.getNAME(), adError.getErrorMsg());
                }
            }

            @Override
            public void onADStatusChanged(NativeMediaADData data) {
                // Only logs the ad title, twice with a separator, using an empty string when the
                // data or its title is null.
                StringBuilder builder = new StringBuilder().append("");
                String title;
                if (data == null || (title = data.getTitle()) == null) {
                    title = "";
                }

                builder = builder.append(title).append("  ");
                String repeatedTitle;
                if (data == null || (repeatedTitle = data.getTitle()) == null) {
                    repeatedTitle = "";
                }

                Logger.log(builder.append(repeatedTitle).toString(), AdLogHolder.instance.getAdTag());
            }

            @Override
            public void onADError(NativeMediaADData adData, AdError adError) {
                // This and the following events are log-only and never reach the callback.
                String message = adData.getTitle() + " onADError, error code: " + adError.getErrorCode() + ", error msg: " + adError.getErrorMsg();
                Logger.log(message, AdLogHolder.instance.getAdTag());
            }

            @Override
            public void onADVideoLoaded(NativeMediaADData adData) {
                String message = adData.getTitle() + " ---> 视频加载完成";
                Logger.log(message, AdLogHolder.instance.getAdTag());
            }

            @Override
            public void onADExposure(NativeMediaADData adData) {
                String message = adData.getTitle() + " onADExposure";
                Logger.log(message, AdLogHolder.instance.getAdTag());
            }

            @Override
            public void onADClicked(NativeMediaADData adData) {
                String message = adData.getTitle() + " onADClicked";
                Logger.log(message, AdLogHolder.instance.getAdTag());
            }
        };
        // Requests count ads through the listener above, then sets the download confirmation
        // policy on the same object.
        NativeMediaAD nativeMediaAD = new NativeMediaAD(act, appId, posId, listener);
        nativeMediaAD.loadAD(count);
        nativeMediaAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
    }

    public final void getNativeExpressADS(Activity act, final OnAdCallback callback, int count) {
        // The ad width is the screen width in dp and its height is 0.815 of that, truncated: 1080
        // px at density 3.0 gives 360 by 293 dp.
        float density = act.getResources().getDisplayMetrics().density;
        int widthDp = (int) (act.getResources().getDisplayMetrics().widthPixels / density);
        int heightDp = (int) ((double) widthDp * 0.815D);
        ADSize adSize = new ADSize(widthDp, heightDp);
        String appId = this.getKEYINFO() != null ? this.getKEYINFO().getId() : null;
        // The placement id comes from the native-express field of the key info, not the native one
        // used by getNativeADS.
        String posId = this.getKEYINFO() != null ? this.getKEYINFO().getNativeExpress() : null;
        NativeExpressAD.NativeExpressADListener listener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                if (callback != null) {
                    String name = GdtAd.this.getNAME();
                    String errorMsg;
                    // A null error or a null message is replaced by an empty string, so OnFail
                    // never gets null here.
                    if (adError == null || (errorMsg = adError.getErrorMsg()) == null) {
                        errorMsg = "";
                    }

                    callback.OnFail(name, errorMsg);
                }

            }

            @Override
            public void onADLoaded(List<NativeExpressADView> views) {
                // Unlike getNativeADS, a null or empty result is turned into OnFail; each view is
                // wrapped as a GDT_EXPRESS_AD item before a single OnSucceed.
                if (views != null && views.size() > 0) {
                    for (NativeExpressADView view : views) {
                        if (callback != null) {
                            ArrayList<AdInfo> nativeAds = callback.getMNativeAds();
                            if (nativeAds != null) {
                                AdInfo info = new AdInfo();
                                info.setMADView(view);
                                info.setType(IRole.TYPE.GDT_EXPRESS_AD);
                                nativeAds.add(info);
                            }
                        }
                    }

                    if (callback != null) {
                        callback.OnSucceed();
                    }
                } else {
                    if (callback != null) {
                        callback.OnFail(GdtAd.this.getNAME(), "onADLoaded but no ad");
                    }
                }
            }

            // View lifecycle, render and click events are ignored; nothing about them reaches the
            // callback.
            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
            }
        };
        NativeExpressAD nativeExpressAD = new NativeExpressAD(act, adSize, appId, posId, listener);
        nativeExpressAD.loadAD(count);
    }

    @Override
    public void init(Context ctx, AdKeyInfo info) {
        // Only stores the key info; the Context is not used and no SDK call is made here.
        this.setKEYINFO(info);
    }

    @Override
    public void showSplash(Activity act, final ViewGroup adContainer, final OnAdCallback callback) {
        // The container is shown before loading and hidden again by removeSplash when the splash
        // ends.
        adContainer.setVisibility(View.VISIBLE);
        String appId = this.getKEYINFO() != null ? this.getKEYINFO().getId() : null;
        String posId = this.getKEYINFO() != null ? this.getKEYINFO().getSplash() : null;
        SplashADListener listener = new SplashADListener() {
            @Override
            public void onADDismissed() {
                // Both dismissal and the no-ad case call OnSucceed and then clear the container,
                // so this method never reports OnFail.
                if (callback != null) {
                    callback.OnSucceed();
                }

                removeSplash(adContainer);
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onNoAD(AdError adError) {
                if (callback != null) {
                    callback.OnSucceed();
                }

                removeSplash(adContainer);
            }

            @Override
            public void onADPresent() {
            }
        };
        // The SplashAD object is not kept; everything after construction arrives through the
        // listener.
        new SplashAD(act, adContainer, appId, posId, listener, 0);
    }

    private final void removeSplash(ViewGroup adContainer) {
        // Removing the views and setting GONE leaves the empty container taking no space.
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
    }

    @Override
    public void showBanner(Activity act, final ViewGroup adContainer, final OnAdCallback callback) {
        // When key info is missing, noKeysInfo has already sent OnFail and nothing is added to the
        // container.
        if (!this.noKeysInfo(this.getNAME(), "showBanner", callback)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            String appId = this.getKEYINFO() != null ? this.getKEYINFO().getId() : null;
            String posId = this.getKEYINFO() != null ? this.getKEYINFO().getBanner() : null;
            BannerView bannerView = new BannerView(act, com.qq.e.ads.banner.ADSize.BANNER, appId, posId);
            // The banner shows a close button and is given a refresh value of 15.
            bannerView.setShowClose(true);
            bannerView.setRefresh(15);
            BannerADListener listener = new AbstractBannerADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    if (callback != null) {
                        String name = GdtAd.this.getNAME();
                        String errorMsg = adError.getErrorMsg();
                        callback.OnFail(name, errorMsg);
                    }

                }

                @Override
                public void onADReceiv() {
                    // Success is reported when the banner ad is received; the view itself was
                    // placed in the container earlier.
                    if (callback != null) {
                        callback.OnSucceed();
                    }

                }
            };
            bannerView.setADListener(listener);
            // The banner view is added to the container before loadAD, so it is already in place
            // when an ad is received.
            adContainer.addView(bannerView, params);
            bannerView.loadAD();
        }
    }

    @Override
    public void showInterstitial(Activity act, final OnAdCallback callback) {
        if (!this.noKeysInfo(this.getNAME(), "showInterstitial", callback)) {
            String appId = this.getKEYINFO() != null ? this.getKEYINFO().getId() : null;
            String posId = this.getKEYINFO() != null ? this.getKEYINFO().getInterstitial() : null;
            // Declared final so the listener can call show on it once the ad is received.
            final InterstitialAD interstitialAD = new InterstitialAD(act, appId, posId);
            InterstitialADListener listener = new AbstractInterstitialADListener() {
                @Override
                public void onADReceive() {
                    // The interstitial is shown as soon as it loads, before the callback hears of
                    // success.
                    interstitialAD.show();
                    if (callback != null) {
                        callback.OnSucceed();
                    }

                }

                @Override
                public void onNoAD(AdError adError) {
                    if (callback != null) {
                        String name = GdtAd.this.getNAME();
                        String errorMsg = adError.getErrorMsg();
                        callback.OnFail(name, errorMsg);
                    }

                }
            };
            interstitialAD.setADListener(listener);
            interstitialAD.loadAD();
        }
    }

    public GdtAd() {
        // Reads the static AD_NAME, which the static block sets before any instance can be
        // constructed.
        this.NAME = Companion.getAD_NAME();
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getAD_NAME() {
            return GdtAd.AD_NAME;
        }

    }

    private static String AD_NAME;
    public static final GdtAd.Companion Companion;

    static {
        // Companion is created before AD_NAME is assigned; both are ready before the constructor
        // runs, since static initialization completes first.
        Companion = new GdtAd.Companion();
        AD_NAME = "gdt";
    }
}
