// Stand-in for the Tencent GDT ad SDK (com.qq.e; not served by any registry), plain: no ad is
// ever served, every load answers through the SDK's own no-ad callback on the main thread.
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener implements InterstitialADListener {
}
