// Stand-in for the ProgressManager library (me.jessyan.progressmanager; not served by any
// registry): a response body that counts the bytes read from it and reports them, on the main
// thread, to the listeners of its URL.
package me.jessyan.progressmanager.body;

import android.os.Handler;

import java.io.IOException;
import java.util.List;

import me.jessyan.progressmanager.ProgressListener;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {
    private final Handler handler;
    private final ResponseBody delegate;
    private final List<ProgressListener> listeners;
    private final long id = System.nanoTime();
    private BufferedSource bufferedSource;

    public ProgressResponseBody(Handler handler, ResponseBody delegate, List<ProgressListener> listeners) {
        this.handler = handler;
        this.delegate = delegate;
        this.listeners = listeners;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(delegate.source()) {
                private long totalRead;
                private int lastPercent = -1;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read;
                    try {
                        read = super.read(sink, byteCount);
                    } catch (IOException e) {
                        reportError(e);
                        throw e;
                    }
                    long length = contentLength();
                    if (read == -1) {
                        // finished: a body of unknown length counts as complete now
                        if (lastPercent != 100) {
                            lastPercent = 100;
                            report(new ProgressInfo(id, Math.max(totalRead, 1), Math.max(totalRead, 1)));
                        }
                        return read;
                    }
                    totalRead += read;
                    ProgressInfo info = new ProgressInfo(id, totalRead, length);
                    // This stub reports every time the whole percent changes, whereas the
                    // ProgressManager library reports at a set refresh interval and when the read
                    // finishes.
                    if (info.getPercent() != lastPercent) {
                        lastPercent = info.getPercent();
                        report(info);
                    }
                    return read;
                }
            });
        }
        return bufferedSource;
    }

    private void report(final ProgressInfo info) {
        for (final ProgressListener listener : listeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(info);
                }
            });
        }
    }

    private void reportError(final Exception e) {
        for (final ProgressListener listener : listeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(id, e);
                }
            });
        }
    }
}
