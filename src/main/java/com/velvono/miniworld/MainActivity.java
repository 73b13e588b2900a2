/*
 * Main screen activity: it hands MainFragment to its base class as the main fragment, and on
 * creation turns off XRecycleView's smooth-scroll flag.
 */
package com.velvono.miniworld;

import android.os.Bundle;

import com.velvono.ui.MainActivityBase;
import com.velvono.ui.view.XRecycleView;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * <pre>
 *     desc   : 主页面
 * </pre>
 */
public final class MainActivity extends MainActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set through the companion object, so it is one shared setting for
        // XRecycleView and not a per-view one.
        XRecycleView.Companion.setMScrollSmooth(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public SupportFragment createMainFragment() {
        return MainFragment.factory.create();
    }
}
