/*
 * Tracks the last seen value of one topic, stored under mKey in the deletable GlobeSetting book,
 * to decide when to show a hint. notifyIfChanged compares against the stored value but updates
 * lastValue only in memory; saveLast then persists it.
 */
package com.velvono.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import com.common.util.Logger;
import com.velvono.data.GlobeSetting;

public final class TopicHolder {

    private String mKey;
    private String lastValue;

    public TopicHolder(String key) {
        Intrinsics.checkParameterIsNotNull(key, "mKey");
        this.mKey = key;
        this.lastValue = "";
    }

    // Runs the hint when the value differs from the stored one.
    public final void notifyIfChanged(Object value, Function0<Unit> displayHint) {
        Intrinsics.checkParameterIsNotNull(displayHint, "displayHint");
        // A null value is ignored. Example: stored "3" and value 4; "4" differs, so the hint runs
        // and lastValue becomes "4"; until saveLast runs, another call with 4 reads "3" again and
        // runs the hint again.
        if (value != null) {
            Object read = GlobeSetting.INSTANCE.getBOOK_DELETE_ABLE().read(this.mKey, "");
            Intrinsics.checkExpressionValueIsNotNull(read, "GlobeSetting.BOOK_DELETE…LE.read<String>(mKey, \"\")");
            this.lastValue = (String) read;
            Logger.log("showNotify " + this.lastValue + ' ' + value + ' ' + this.mKey);
            String text = value.toString();
            if (!Intrinsics.areEqual(text, this.lastValue)) {
                displayHint.invoke();
                this.lastValue = text;
            }
        }
    }

    public final void saveLast() {
        // An empty lastValue is never written, so this method cannot clear the stored value.
        if (this.lastValue.length() > 0) {
            GlobeSetting.INSTANCE.getBOOK_DELETE_ABLE().write(this.mKey, this.lastValue);
            Logger.log("showNotify write " + this.lastValue + "  " + this.mKey);
        }
    }
}
