// Stand-in for the ImageSelector library (com.yuyh.library.imgsel; not served by any registry):
// the app supplies this to draw the picker's thumbnails.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
