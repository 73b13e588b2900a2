package com.velvono.data.info.base

import android.view.View

/**
 * Binds one publish block to its view; PublishItemInfo.initBlocks adds mView to the block
 * container when the delegate had to create it.
 */
interface IBlockDelegate {
    var mView: View?
}
