package com.velvono.data.info

import com.velvono.data.info.base.IRole

/**
 * A picture row; pos is its index in imgs, the gallery it opens.
 */
class ImageInfo : ArticleInfo() {
    var pos: Int = 0

    init {
        type = IRole.TYPE.PICTURE
    }
}
