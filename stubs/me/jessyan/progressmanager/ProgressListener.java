// Stand-in for the ProgressManager library (me.jessyan.progressmanager; not served by any
// registry): told on the main thread how far the download of a URL has got.
package me.jessyan.progressmanager;

import me.jessyan.progressmanager.body.ProgressInfo;

public interface ProgressListener {
    void onProgress(ProgressInfo progressInfo);

    void onError(long id, Exception e);
}
