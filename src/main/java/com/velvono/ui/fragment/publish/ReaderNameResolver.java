package com.velvono.ui.fragment.publish;

import kotlin.jvm.internal.Intrinsics;

import com.velvono.data.info.JsonInfo;
import com.velvono.data.info.PublishItemInfo;
import com.velvono.data.info.QueryReader;

import java.util.HashMap;

public final class ReaderNameResolver {
    public static ReaderNameResolver INSTANCE;
    private static HashMap<String, String> readerNames;

    static {
        new ReaderNameResolver();
    }

    private ReaderNameResolver() {
        INSTANCE = this;
        // The publish topic of each game reader, from the publish config.
        readerNames = PublishItemInfo.topicKeysByReader();
    }

    /**
     * A missing key, a missing reader or an unmapped name each yield an empty string instead of
     * null.
     */
    public final String resolveReaderName(JsonInfo jsonInfo) {
        Intrinsics.checkParameterIsNotNull(jsonInfo, "baseGameInfo");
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
