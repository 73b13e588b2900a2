/*
 * Adapts a one-argument function to a click listener: each click passes the clicked View to the
 * function and drops its result.
 */
package com.velvono.ui.fragment.publish;

import android.view.View;

import kotlin.jvm.functions.Function1;

final class PublishClickListener implements View.OnClickListener {
    private final Function1 listener;

    PublishClickListener(Function1 listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        this.listener.invoke(view);
    }
}
