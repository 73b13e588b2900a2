package com.velvono.data.info;

import com.velvono.data.info.base.IRole;

/**
 * A game in the game list (GAME_ITEM row).
 * Java, not Kotlin: BaseGameInfo overrides JsonInfo's mJSONObject accessors in Java, and a Kotlin
 * subclass would see those overrides as clashing with the property's own accessors.
 */
public class GameItemInfo extends BaseGameInfo {
    public GameItemInfo() {
        setType(IRole.TYPE.GAME_ITEM);
    }
}
