package com.velvono.ui.fragment.publish;

import android.view.View;

import b.e.a.b_2;
import b.e_2;

/**
 * Passes the clicked view to the callback and discards the callback's result.
 */
@e_2
final class PublishClickListener implements View.OnClickListener {
    private final b_2 listener;

    PublishClickListener(b_2 listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        this.listener.invoke(view);
    }
}
