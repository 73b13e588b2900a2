package com.velvono.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import com.velvono.data.GlobeSetting;

public final class TopicHolder {

    private String mKey;
    private String lastValue;

    /**
     * Tracks one stored value per key in the deletable book; lastValue stays empty until
     * notifyIfChanged reads it.
     */
    public TopicHolder(String str) {
        Intrinsics.checkParameterIsNotNull(str, "mKey");
        this.mKey = str;
        this.lastValue = "";
    }

    // Runs the hint when the value differs from the stored one.
    public final void notifyIfChanged(Object obj, Function0<Unit> aVar) {
        Intrinsics.checkParameterIsNotNull(aVar, "displayHint");
        if (obj != null) {
            Object read = GlobeSetting.INSTANCE.getBOOK_DELETE_ABLE().read(this.mKey, "");
            Intrinsics.checkExpressionValueIsNotNull(read, "GlobeSetting.BOOK_DELETE…LE.read<String>(mKey, \"\")");
            this.lastValue = (String) read;
            com.common.util.Logger.log("showNotify " + this.lastValue + ' ' + obj + ' ' + this.mKey);
            String obj2 = obj.toString();
            // The comparison uses toString(). The new value stays in memory until saveLast
            // persists it, so repeated calls keep firing the hint.
            if (!Intrinsics.areEqual(obj2, this.lastValue)) {
                aVar.invoke();
                this.lastValue = obj2;
            }
        }
    }

    /**
     * An empty lastValue is never written, so saving before any change check does nothing.
     */
    public final void saveLast() {
        if ((((CharSequence) this.lastValue).length() > 0 ? 1 : 0) != 0) {
            GlobeSetting.INSTANCE.getBOOK_DELETE_ABLE().write(this.mKey, this.lastValue);
            com.common.util.Logger.log("showNotify write " + this.lastValue + "  " + this.mKey);
        }
    }
}
