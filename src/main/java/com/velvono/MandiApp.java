/*
 * Sets up the process at application start: onCreate stores the application as a static Context,
 * runs the AppInitializer, Res and GlobeSetting initializers, configures Fragmentation and the
 * ISNav image selector, and registers an ActivityLifecycleHelper for activity callbacks. The
 * Companion holder only gets and sets the static appContext and helper fields. Those fields stay
 * null until onCreate reaches their assignments, so readers must run after application startup.
 */
package com.velvono;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.velvono.chat.AppInitializer;
import com.velvono.data.GlobeSetting;
import com.velvono.data.Res;
import com.velvono.glide.ImageLoader;
import com.common.util.ActivityLifecycleHelper;
import com.yuyh.library.imgsel.ISNav;

import me.yokeyword.fragmentation.Fragmentation;

public final class MandiApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any initializer runs, so code reached from those initializers can already
        // read the context through Companion.
        MandiApp.Companion.setAppContext(this);
        AppInitializer.instance.init();
        Res.INSTANCE.init(this);
        GlobeSetting.INSTANCE.init(this);
        Fragmentation.builder()
                .stackViewMode(2)
                .debug(false)
                .install();
        // Adapter that forwards every image-selector display request to ImageLoader.Loader; the
        // Context argument is not used.
        ISNav.getInstance().init(new com.yuyh.library.imgsel.common.ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                ImageLoader.Loader.load(path, imageView);
            }
        });
        // The helper is stored first and then registered from the stored field.
        MandiApp.Companion.setHelper(new ActivityLifecycleHelper());
        registerActivityLifecycleCallbacks(Companion.getHelper());
    }

    public static final class Companion {
        private Companion() {
        }

        public final void setAppContext(Context appContext) {
            MandiApp.appContext = appContext;
        }

        public final void setHelper(ActivityLifecycleHelper helper) {
            MandiApp.helper = helper;
        }

        public final Context getAppContext() {
            return MandiApp.appContext;
        }

        public final ActivityLifecycleHelper getHelper() {
            return MandiApp.helper;
        }

    }

    public static Context appContext;
    public static ActivityLifecycleHelper helper;
    public static final MandiApp.Companion Companion = new MandiApp.Companion();
}
