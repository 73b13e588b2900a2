// Stand-in for the Tencent GDT ad SDK (com.qq.e; not served by any registry), plain: no ad is
// ever served, every load answers through the SDK's own no-ad callback on the main thread.
package com.qq.e.ads.nativ;

/** Size of an express ad, in dp. */
public class ADSize {
    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
