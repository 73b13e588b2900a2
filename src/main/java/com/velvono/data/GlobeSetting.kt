/*
 * Holds app-wide state in one singleton: the application context, config readers and Paper storage
 * books that are created on first use, and switch settings. init must run first. It stores the
 * context and initialises Paper, which the books, readAssets and the ad setup all depend on. It
 * then loads the ad config. The ad list under this app's package name becomes AdKeyInfo entries,
 * which go to AdMgr before ads are registered.
 */
package com.velvono.data

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.app.AppCompatDelegate
import com.alibaba.fastjson.JSONObject
import com.velvono.ad.RegisterAD
import com.velvono.ad.base.AdMgr
import com.velvono.chat.SwitchSetting
import com.velvono.chat.JsonHelper
import com.velvono.data.info.AdKeyInfo
import com.velvono.data.info.Reader
import com.velvono.data.info.ReaderFactory
import com.velvono.glide.ImageLoader
import com.zzhoujay.richtext.RichText
import io.paperdb.Book
import io.paperdb.Paper
import java.io.File
import java.io.InputStreamReader

@SuppressLint("StaticFieldLeak")
// 全局存储, 包括设置与收藏
object GlobeSetting {

    /**
     * Null until init sets it, so readAssets returns an empty string before then.
     */
    var CONTEXT: Context? = null

    val gameID : String
        get() = JsonHelper.instance.getStringOrEmpty(CONFIG_APP.value(), "game_id")

    val CONFIG_APP: Reader by lazy {
        ReaderFactory.createAssetsOnlyReader("app_data")
    }

    val CONFIG_LOG: Reader by lazy {
        ReaderFactory.createAssetsOnlyReader("app_log")
    }

    val CONFIG_AD: Reader by lazy {
        ReaderFactory.createAssetsOnlyReader("app_ad")
    }

    val ALL_APP_LIST: Reader by lazy {
        ReaderFactory.createPerDayReader("mandi_app_list",
            "http://config.example/app_list.json")
    }

    val ALL_Parser: Reader by lazy {
        ReaderFactory.createIntimeReader("mandi_spider",
            "http://config.example/spider.json")
    }


    val BOOK_DELETE_ABLE: Book by lazy {
        Paper.book("delete_able")
    }

    // 设置
    val BOOK_SETTING: Book by lazy {
        Paper.book("setting")
    }

    // 收藏
    val BOOK_FAV: Book by lazy {
        // Favourites share the settings book, so favourite keys must not clash with setting keys
        // such as boot_count.
        BOOK_SETTING
    }

    val BOOK_LOGIN: Book by lazy {
        Paper.book("login")
    }

    fun clearBook() {
        // Only this book is cleared; settings, favourites and login data are kept.
        BOOK_DELETE_ABLE.allKeys.forEach {
            BOOK_DELETE_ABLE.delete(it)
        }
    }

    val bootCount: Int
        get() {
            // Cast to Number, so any stored numeric type works; a missing key reads as 0.
            val count = BOOK_SETTING.read<Any>("boot_count", 0) as Number
            return count.toInt()
        }

    fun addBootCount() {
        val count = BOOK_SETTING.read<Any>("boot_count", 0) as Number
        // Read-then-write with no locking; a stored 3 becomes 4.
        BOOK_SETTING.write("boot_count", count.toInt() + 1)
    }


    fun init(context: Context) {
        // Keeps the application context rather than the caller's, so the static field does not
        // hold an Activity.
        CONTEXT = context.applicationContext
        Paper.init(CONTEXT)
        Umeng.init(CONTEXT!!)
        Umeng.updateOnlineConfig()
        // Must come after CONTEXT is set, because it reads the package name.
        readADConfigure()

        // Any failure creating the image cache directory is swallowed, so init still finishes.
        try {
            val file = File(ImageLoader.Loader.cachePath())
            if (!file.exists()) {
                file.mkdirs()
            }

            RichText.initCacheDir(File(ImageLoader.Loader.cachePath()))
        } catch (e: Exception) {
        }
    }


    val gameSearchKey: String
        get() = JsonHelper.instance.getStringOrEmpty(CONFIG_APP.value(), "key_search")


    // 广告配置
    var mAdKeys: ArrayList<AdKeyInfo> = ArrayList()
    private fun readADConfigure() {
        val adConfigure = CONFIG_AD.value()
        val json = JsonHelper.instance.getArraySafe(adConfigure, CONTEXT!!.packageName) ?: return
        // A missing or empty array leaves mAdKeys unchanged and skips AdMgr setup and ad
        // registration.
        if (json.size == 0) {
            return
        }

        // Replaces the list instead of appending, so a repeated call does not duplicate keys.
        mAdKeys = ArrayList()
        for (i in 0 until json.size) {
            val adKey = AdKeyInfo()
            adKey.init(json.getJSONObject(i))
            mAdKeys.add(adKey)
        }

        AdMgr.init(mAdKeys)
        RegisterAD.INSTANCE.register()
    }

    fun readAssets(filename: String): String {
        try {
            // The reader is closed by use; a missing context, missing asset or read error all
            // yield "".
            val inputStream = CONTEXT?.assets?.open(filename) ?: return ""
            return InputStreamReader(inputStream, Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {

        }

        return ""
    }

    var mNightMode: SwitchSetting = SwitchSetting("read_mode", false)
    var mSlideBack: SwitchSetting = SwitchSetting("slide_back_mode", false)
    var mImmerseMode: SwitchSetting = SwitchSetting("immerse_mode", false)

    /**
     * Only night mode has callbacks here; they switch AppCompat's default night mode on or off.
     */
    init {
        mNightMode.setOnEnabled { AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES) }
        mNightMode.setOnDisabled { AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO) }
    }
}
