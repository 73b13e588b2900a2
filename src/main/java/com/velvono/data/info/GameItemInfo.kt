package com.velvono.data.info

import com.velvono.data.info.base.IRole

/**
 * A game in the game list (GAME_ITEM row).
 */
class GameItemInfo : BaseGameInfo() {
    init {
        type = IRole.TYPE.GAME_ITEM
    }
}
