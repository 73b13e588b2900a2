// Stand-in for the Tencent GDT ad SDK (com.qq.e; not served by any registry), plain: no ad is
// ever served, every load answers through the SDK's own no-ad callback on the main thread.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public interface BannerADListener {
    void onNoAD(AdError adError);

    void onADReceiv();
}
