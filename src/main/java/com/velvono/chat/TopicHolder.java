package com.velvono.chat;

import b.e_2;

import com.velvono.data.GlobeSetting;

@e_2
public final class TopicHolder {

    private String mKey;
    private String lastValue;

    /**
     * Tracks one stored value per key in the deletable book; lastValue stays empty until
     * notifyIfChanged reads it.
     */
    public TopicHolder(String str) {
        b.e.b.j.c(str, "mKey");
        this.mKey = str;
        this.lastValue = "";
    }

    // Runs the hint when the value differs from the stored one.
    public final void notifyIfChanged(Object obj, b.e.a.a_2<b.n> aVar) {
        b.e.b.j.c(aVar, "displayHint");
        if (obj != null) {
            Object read = GlobeSetting.INSTANCE.getBOOK_DELETE_ABLE().read(this.mKey, "");
            b.e.b.j.b(read, "GlobeSetting.BOOK_DELETE…LE.read<String>(mKey, \"\")");
            this.lastValue = (String) read;
            com.e.a.g.b("showNotify " + this.lastValue + ' ' + obj + ' ' + this.mKey, null, 2, null);
            String obj2 = obj.toString();
            // The comparison uses toString(). The new value stays in memory until saveLast
            // persists it, so repeated calls keep firing the hint.
            if (!b.e.b.j.d(obj2, this.lastValue)) {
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
            com.e.a.g.b("showNotify write " + this.lastValue + "  " + this.mKey, null, 2, null);
        }
    }
}
