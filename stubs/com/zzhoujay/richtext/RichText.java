// Stand-in for the RichText library (com.zzhoujay.richtext; not served by any registry): only the
// setting of the folder its image cache lives in, which the app makes at start-up.
package com.zzhoujay.richtext;

import java.io.File;

public class RichText {
    private static File cacheDir;

    public static void initCacheDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cacheDir = dir;
    }
}
