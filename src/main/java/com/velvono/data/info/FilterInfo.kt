/*
 * Models a keyword-filter entry as a simple role of type FILTER, keeping its title in name.
 * newInstance sets that title and the span size, which defaults to 6.
 */
package com.velvono.data.info

import com.velvono.data.info.base.IRole

/**
 * 过滤关键字信息
 */
class FilterInfo : SimpleRoleInfo() {
    override var type: IRole.TYPE = IRole.TYPE.FILTER
    override var layoutSpanSize = 6

    companion object {
        fun newInstance(title: String, layoutSpanSize: Int = 6): FilterInfo {
            val info = FilterInfo()
            info.name = title
            info.layoutSpanSize = layoutSpanSize
            return info
        }
    }
}
