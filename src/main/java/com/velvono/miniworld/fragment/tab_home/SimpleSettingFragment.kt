/*
 * Reuses SettingFragment with the account section hidden and its own back-enabled toolbar titled
 * from a string resource. The hide flag is set through a static call before the parent builds its
 * view, and the view is then passed through prepareView.
 */
package com.velvono.miniworld.fragment.tab_home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvono.data.Res
import com.velvono.magnet.link.R
import com.velvono.ui.fragment.SettingFragment
import com.velvono.ui.view.ToolbarDelegate

class SimpleSettingFragment : SettingFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Set before super.onCreateView, so it is in place when the parent builds its view.
        SettingFragment.setHideAccount(true)
        return prepareView(super.onCreateView(inflater, container, savedInstanceState))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the layout has no sub_toolbar.
        val delegate = ToolbarDelegate().bind(view.findViewById(R.id.sub_toolbar)!!)
                .title(Res.str(R.string.title_setting))
        delegate.initBackAbleToolbar(this@SimpleSettingFragment)
    }

}
