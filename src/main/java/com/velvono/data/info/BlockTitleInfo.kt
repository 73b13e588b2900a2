/*
 * Describes a title row in the IRole list, with type TITLE and a default span size of 6, whose
 * name holds the title and whose content holds an optional hint; newInstance builds one with a
 * chosen span, and init fills name and hint on an existing instance.
 */
package com.velvono.data.info

import com.velvono.data.info.base.IRole

class BlockTitleInfo : IRole {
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
    companion object {
        fun newInstance(title: String, spanSize: Int = 6): BlockTitleInfo {
            return BlockTitleInfo().apply {
                name = title
                layoutSpanSize = spanSize
            }
        }
    }


    /**
     * Returns this so the call can be chained; layoutSpanSize and type stay unchanged, and leaving
     * out the hint sets content to empty.
     */
    fun init(inName: String, inHint: String = ""): BlockTitleInfo {
        name = inName
        content = inHint
        return this
    }
}
