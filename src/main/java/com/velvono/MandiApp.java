package com.velvono;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.velvono.chat.AppInitializer;
import com.velvono.data.GlobeSetting;
import com.velvono.data.Res;
import com.velvono.glide.ImageLoader;
import com.yuyh.library.imgsel.c.c_2;

import me.yokeyword.fragmentation.b_2;

public final class MandiApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is stored before the initializers below run, so it is already set when they
        // start. Until onCreate runs, getAppContext returns null.
        MandiApp.Companion.setAppContext(this);
        AppInitializer.INSTANCE.init();
        Res.INSTANCE.init(this);
        GlobeSetting.INSTANCE.init(this);
        b_2.pq()
                .bM(2)
                .al(false)
                .pr();
        com.yuyh.library.imgsel.a_2.nL().a(new c_2() {
            @Override
            public void a(Context context, String path, ImageView imageView) {
                // mask 12 leaves both int arguments at their default values
                ImageLoader.load$default(ImageLoader.Loader, path, imageView, 0, 0, 12, null);
            }
        });
        // The helper is stored first and then registered from the stored field. It must also be an
        // ActivityLifecycleCallbacks, or the cast on the next line throws during startup.
        MandiApp.Companion.setHelper(new com.c.a.a_2());
        registerActivityLifecycleCallbacks((ActivityLifecycleCallbacks) Companion.getHelper());
    }

    public static final class Companion {
        private Companion() {
        }

        public final void setAppContext(Context appContext) {
            MandiApp.appContext = appContext;
        }

        public final void setHelper(com.c.a.a_2 helper) {
            MandiApp.helper = helper;
        }

        public final Context getAppContext() {
            return MandiApp.appContext;
        }

        public final com.c.a.a_2 getHelper() {
            return MandiApp.helper;
        }

    }

    /**
     * Both fields stay null until onCreate assigns them.
     */
    public static Context appContext;
    public static com.c.a.a_2 helper;
    public static final MandiApp.Companion Companion = new MandiApp.Companion();
}
