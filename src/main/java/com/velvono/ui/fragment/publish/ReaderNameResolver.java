/*
 * Finds the publish topic key for a game in three lookups: the game's "key" field, then that key's
 * "reader" from QueryReader, then that reader's entry in the map from PublishItemInfo. A null at
 * any step ends as "", so an unknown game gives "".
 */
package com.velvono.ui.fragment.publish;

import kotlin.jvm.internal.Intrinsics;

import com.velvono.data.info.JsonInfo;
import com.velvono.data.info.PublishItemInfo;
import com.velvono.data.info.QueryReader;

import java.util.HashMap;

public final class ReaderNameResolver {
    public static ReaderNameResolver INSTANCE;
    private static HashMap<String, String> topicKeysByReader;

    static {
        // Creating the one instance fills INSTANCE and loads the map when the class is first
        // initialized.
        new ReaderNameResolver();
    }

    private ReaderNameResolver() {
        INSTANCE = this;
        // The publish topic of each game reader, from the publish config.
        topicKeysByReader = PublishItemInfo.topicKeysByReader();
    }

    public final String resolveReaderName(JsonInfo baseGameInfo) {
        Intrinsics.checkParameterIsNotNull(baseGameInfo, "baseGameInfo");
        String gameKey = baseGameInfo.getMJSONObject().getString("key");
        if (gameKey == null) {
            gameKey = "";
        }
        String reader = QueryReader.INSTANCE.query(gameKey).getString("reader");
        if (reader == null) {
            reader = "";
        }
        String topicKey = topicKeysByReader.get(reader);
        return topicKey == null ? "" : topicKey;
    }
}
