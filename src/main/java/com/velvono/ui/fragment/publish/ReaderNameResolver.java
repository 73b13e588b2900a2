package com.velvono.ui.fragment.publish;

import b.e.b.j;
import b.e_2;

import com.velvono.data.info.JsonInfo;
import com.velvono.data.info.QueryReader;

import java.util.HashMap;

@e_2
public final class ReaderNameResolver {
    public static ReaderNameResolver INSTANCE;
    private static HashMap<String, String> readerNames;

    static {
        new ReaderNameResolver();
    }

    private ReaderNameResolver() {
        INSTANCE = this;
        readerNames = new HashMap<>();
    }

    /**
     * A missing key, a missing reader or an unmapped name each yield an empty string instead of
     * null.
     */
    public final String resolveReaderName(JsonInfo jsonInfo) {
        j.c(jsonInfo, "baseGameInfo");
        String string = jsonInfo.getMJSONObject().getString("key");
        if (string == null) {
            string = "";
        }
        String string2 = QueryReader.INSTANCE.query(string).getString("reader");
        if (string2 == null) {
            string2 = "";
        }
        String str = (String) readerNames.get(string2);
        return str == null ? "" : str;
    }
}
