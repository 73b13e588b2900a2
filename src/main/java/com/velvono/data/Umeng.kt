/*
 * Wraps the Umeng analytics session calls and the online configuration. It holds a Context that
 * value, updateOnlineConfig and deleteUmengCache read, so init has to run first. updateIntime
 * clears the stored parameters and then requests fresh ones, and runs the callback once the config
 * listener fires. checkUpdate reads an "update_info_newest" JSON parameter and compares its
 * version with the installed versionName. When the installed version is older it shows a download
 * dialog, and otherwise it may show a toast.
 */
package com.velvono.data

import android.annotation.SuppressLint
import android.content.Context

import com.common.util.Logger
import com.velvono.chat.AdLogHolder
import com.velvono.chat.DownloadUtil
import com.velvono.chat.JsonHelper
import com.velvono.magnet.link.R
import com.velvono.ui.MainActivityBase
import com.umeng.analytics.MobclickAgent
import com.umeng.onlineconfig.OnlineConfigAgent

import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.toast
import org.jetbrains.anko.yesButton

@SuppressLint("StaticFieldLeak")
object Umeng {
    lateinit var CONTEXT: Context

    fun init(context: Context) {
        CONTEXT = context
    }

    fun onResume(context: Context) {
        MobclickAgent.onResume(context)
    }

    fun onPause(context: Context) {
        MobclickAgent.onPause(context)
    }

    fun value(configName: String, default: String): String {
        val onlineConfigAgent = OnlineConfigAgent.getInstance()
        val requestData = onlineConfigAgent.getConfigParams(CONTEXT, configName)
        // A missing (null) or empty parameter both fall back to default.
        return if (null == requestData || requestData.isEmpty()) default else requestData
    }

    fun updateOnlineConfig(done: () -> Unit = {}) {
        OnlineConfigAgent.getInstance().updateOnlineConfig(CONTEXT)
        // done runs inside the listener, not when this method returns, so callers must not expect
        // the new values right after the call.
        OnlineConfigAgent.getInstance().setOnlineConfigListener { jsonObject ->
            Logger.log(jsonObject.toString(), AdLogHolder.instance.umengTag)
            // Logs the current app_ad_configure value, or an empty string when it is absent.
            Logger.log(value("app_ad_configure", ""), AdLogHolder.instance.umengTag)
            done()
        }
    }

    fun updateIntime(done: () -> Unit) {
        // Clearing happens before the request so the old stored parameters are gone by the time
        // done runs.
        deleteUmengCache()
        updateOnlineConfig(done)
    }

    fun deleteUmengCache() {
        // Shared preferences file in which Umeng keeps the online configuration
        val sharedPrefs = CONTEXT.getSharedPreferences("onlineconfig_agent_online_setting_" + CONTEXT.packageName,
                Context.MODE_WORLD_WRITEABLE)
        // commit writes the clear synchronously before the splash flag is set.
        sharedPrefs.edit().clear().commit()
        sharedPrefs.edit().apply()
        MainActivityBase.setSplashDone(true)
    }


    fun checkUpdate(context: Context, showToast: Boolean = true) {
        val newestJson = value("update_info_newest", "")
        val newest = JsonHelper.instance.parseObjectPath(newestJson)
        val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName!!
        // This is a plain String comparison. "1.2" against "1.3" shows the dialog. A missing
        // version yields "", and any non-empty versionName sorts after that, so no dialog appears.
        if (versionName.compareTo(JsonHelper.instance.getStringOrEmpty(newest, "version")) < 0) {
            val title = Res.str(R.string.app_name) + " " + versionName
            val url = JsonHelper.instance.getStringOrEmpty(newest, "path")
            // Every "*" in the content becomes a line break in the dialog text.
            val msg = JsonHelper.instance.getStringOrEmpty(newest, "content").replace("*", "\n")
            context.alert(msg, title) {
                yesButton {
                    DownloadUtil.downloadApk(context, url, title, msg)
                }
                noButton {}
            }
                    .show()
        } else if (showToast) {
            // Callers pass showToast = false for silent checks that stay quiet when already up to
            // date.
            context.toast(Res.str(R.string.hint_version_newest))
        }
    }
}
