package com.velvono.data.info

import com.velvono.data.info.base.IRole

/**
 * IRole with plain fields: a full-width (span 6) TITLE row with empty texts and lists until
 * set. Subclasses override the type.
 */
open class SimpleRoleInfo : IRole {
    override var layoutSpanSize: Int = 6
    override var type: IRole.TYPE = IRole.TYPE.TITLE
    override var key: String = ""
    override var cover: String = ""
    override var name: String = ""
    override var time: String = ""
    override var content: String = ""
    override var time_long: Long = 0
    override var imgs: ArrayList<String> = ArrayList()
    override var imgsSmall: ArrayList<String> = ArrayList()
}
