package com.velvono.ui.base

import com.velvono.data.info.base.IRole
import com.velvono.mvp.MvpView

/**
 * Contract between a list presenter and the list screen (RoleFragment).
 */
interface RoleContract {
    interface RoleView : MvpView {
        /**
         * Inserts the rows at position and redraws the whole list.
         */
        fun showRoles(roles: ArrayList<IRole>, position: Int)

        /**
         * Appends the rows at the end of the list.
         */
        fun updateRoles(roles: ArrayList<IRole>)
    }
}
