/*
 * Drives the settings screens inside MainActivity under Robolectric. It covers the simple list
 * reached from the home selector, the account, share and feedback rows of MainSettingFragment, and
 * the identity and update check that run at start. Each test builds the activity with start() and
 * waits for a fragment's view with shown(). It acts on rows by SettingItemType through the
 * fragment's own click factory. Results are read from shadows of the application, toasts, dialogs,
 * the clipboard and GlobeSetting's books. Work that ends off the click, such as clearing,
 * downloads and uploads, is awaited with AppRun.idleUntil conditions.
 */
package com.velvono

import android.app.Activity
import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Process
import android.support.v7.app.AppCompatDelegate
import android.widget.EditText
import com.bumptech.glide.Glide
import com.velvono.data.GlobeSetting
import com.velvono.data.changyan.LoginAPI
import com.velvono.data.info.UserInfo
import com.velvono.glide.ImageLoader
import com.velvono.miniworld.MainActivity
import com.velvono.miniworld.fragment.tab_home.HomeFragment
import com.velvono.miniworld.fragment.tab_home.SimpleSettingFragment
import com.velvono.magnet.link.R
import com.velvono.ui.RebootActivity
import com.velvono.ui.fragment.MainSettingFragment
import com.velvono.ui.fragment.SettingFragment
import com.velvono.ui.fragment.SettingFragment.SettingItemInfo
import com.velvono.ui.fragment.SettingFragment.SettingItemType
import com.velvono.ui.fragment.helper.FragmentStarter
import com.yuyh.library.imgsel.ui.ISListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The settings screens (home selector item 5; first tab of MainSettingFragment), then their rules. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * This is a getter, so each read uses the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This is the text of the first clip item, and it throws if nothing has been copied yet.
     */
    private val clip get() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
    private fun str(id: Int) = app.getString(id)

    private fun start(): ActivityController<MainActivity> {
        Glide.tearDown() // Glide is a singleton: an earlier test's one keeps that test's cache folder
        // Resets the online parameters to none, so values set by an earlier test do not leak into
        // this one.
        AppRun.params()
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        // HomeFragment's view may not exist yet when setup returns, so the looper is idled until
        // it does.
        assertTrue(AppRun.idleUntil { AppRun.find(c.get().supportFragmentManager, HomeFragment::class.java)?.view != null })
        return c
    }

    private fun <T : SettingFragment> shown(a: Activity, type: Class<T>): T {
        var f: T? = null
        // Polls the fragment manager and keeps the last fragment found. The cast requires the
        // activity to be a MainActivity.
        assertTrue(AppRun.idleUntil { AppRun.find((a as MainActivity).supportFragmentManager, type).also { f = it }?.view != null })
        return f!!
    }

    private fun row(f: SettingFragment, s: SettingItemType) =
            f.mAdapter.mElements.first { it is SettingItemInfo && it.section == s } as SettingItemInfo

    private fun click(f: SettingFragment, s: SettingItemType) {
        // Calls the factory's click handler directly with position 0 instead of tapping the row
        // view.
        f.mFactory.onClick(row(f, s), f.activity!!, 0)
        // The condition never holds, so this idles for the whole 300 limit and lets posted work
        // run.
        AppRun.idleUntil(300) { false }
    }

    @Test
    fun simpleSettingsFromHomeSelector() {
        // 1.5 MB of pictures in Glide's cache folder, one of them a level down
        File(ImageLoader.cachePath(), "sub").mkdirs()
        File(ImageLoader.cachePath(), "a").writeBytes(ByteArray(1024 * 1024))
        // 1024 KB here plus 512 KB one level down gives the 1.5M shown in the cache row, so the
        // size is summed through subfolders.
        File(ImageLoader.cachePath(), "sub/b").writeBytes(ByteArray(512 * 1024))
        // A page in the deletable book gives the clear-cache step something to remove.
        GlobeSetting.BOOK_DELETE_ABLE.write("page", "x")
        val c = start()
        val home = AppRun.find(c.get().supportFragmentManager, HomeFragment::class.java)!!
        home.showSettingDialog(home.settingView!!)
        // Item 5 of the home selector opens the simple settings list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5)
        val f = shown(c.get(), SimpleSettingFragment::class.java)

        val names = f.mAdapter.mElements.map { it.name }
        assertEquals(listOf("评分", "去应用市场给个好评", "系统", "夜间模式", "清除缓存", "检查更新", "更新日志"), names.take(7))
        // The eighth row holds the update log, which starts with the shipped version and its day.
        assertTrue(names[7].startsWith("1.0 : 2018-06-01\n"))
        assertEquals(str(R.string.setting_open), row(f, SettingItemType.NightMode).content)
        assertEquals("图片1.5M 浏览器0.0M", row(f, SettingItemType.ClearCache).content)
        assertEquals("当前版本：1.0.local", row(f, SettingItemType.CheckUpdate).content)

        click(f, SettingItemType.STAR)
        assertEquals("market://details?id=" + app.packageName, shadowOf(app).nextStartedActivity.data.toString())

        click(f, SettingItemType.ClearCache)
        // Clearing ends after the click returns, so the test waits for the row text to reach zero
        // before checking that the book is empty.
        assertTrue(AppRun.idleUntil { row(f, SettingItemType.ClearCache).content == "图片0.0M 浏览器0.0M" })
        assertTrue(GlobeSetting.BOOK_DELETE_ABLE.allKeys.isEmpty())

        // no newer version: the toast
        click(f, SettingItemType.CheckUpdate)
        assertEquals(str(R.string.hint_version_newest), ShadowToast.getTextOfLatestToast())
        // a newer one: its dialog, yes downloads, the completion broadcast installs
        AppRun.params("update_info_newest" to """{"version":"1.1","path":"http://127.0.0.1:${AppRun.port}/app.apk","content":"faster*fixes"}""")
        click(f, SettingItemType.CheckUpdate)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The star in the content becomes a line break in the dialog message.
        assertEquals("faster\nfixes", shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val dm = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertTrue(AppRun.idleUntil { dm.requestCount == 1 })
        // The test does not know the download id, so it takes the first id from 0 to 9 that the
        // shadow DownloadManager holds a request for.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (0L..9L).first { dm.getRequest(it) != null }))
        AppRun.idleUntil(300) { false }
        val install = shadowOf(app).nextStartedActivity
        // The completion broadcast starts an install intent typed as a package archive.
        assertEquals("application/vnd.android.package-archive", install.type)

        // night mode: switched on, applied, the screens restart and the process is kept
        click(f, SettingItemType.NightMode)
        // Turning on night mode stores the switch, sets the app-wide default night mode, finishes
        // MainActivity and starts RebootActivity.
        assertTrue(GlobeSetting.mNightMode.isEnabled())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(c.get().isFinishing)
        val reboot = shadowOf(app).nextStartedActivity
        assertEquals(RebootActivity::class.java.name, reboot.component!!.className)
        c.destroy()
        // Destroying the old activity neither kills the process nor counts as a reboot still
        // running.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
        assertFalse(RebootActivity.isRebooting())
        // RebootActivity, run with the captured intent, starts MainActivity again.
        Robolectric.buildActivity(RebootActivity::class.java, reboot).setup()
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // the restarted screens: the switch now offers to close night mode
        val a = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        assertTrue(AppRun.idleUntil { AppRun.find(a.supportFragmentManager, HomeFragment::class.java)?.view != null })
        FragmentStarter.start(SimpleSettingFragment())
        // The rebuilt list reads the stored mode, so the row now offers to close night mode.
        assertEquals(str(R.string.setting_close), row(shown(a, SimpleSettingFragment::class.java), SettingItemType.NightMode).content)
    }

    @Test
    fun accountShareFeedbackInMySettingsTab() {
        // Account rows appear only when not hidden, so this has to be set before the screen is
        // built.
        SettingFragment.setHideAccount(false)
        val a = start().get()
        FragmentStarter.start(MainSettingFragment.newInstance())
        val f = shown(a, SettingFragment::class.java)
        assertTrue(f.mAdapter.mElements.map { it.name }.containsAll(listOf("账号", "分享", "反馈")))

        click(f, SettingItemType.Share)
        // With no download_url parameter, Share copies the market link. Once the parameter is set,
        // its url is copied instead.
        assertEquals("market://details?id=" + app.packageName, clip)
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(str(R.string.hint_copy_succeed)))
        AppRun.params("download_url" to "http://127.0.0.1/app.apk")
        click(f, SettingItemType.Share)
        assertEquals("http://127.0.0.1/app.apk", clip)
        click(f, SettingItemType.Feedback)
        assertEquals("App_Lite", clip)

        // the name rule, then a valid name logs in and is kept
        fun v(id: Int) = f.view!!.findViewById<android.view.View>(id)!!
        val edit = v(R.id.edit_name) as EditText
        edit.setText("N")
        v(R.id.btn_done).performClick()
        // A one-letter name is refused with the unfinished-name hint.
        assertEquals(str(R.string.hint_name_un_finish), ShadowToast.getTextOfLatestToast())
        edit.setText("Neo")
        v(R.id.btn_done).performClick()
        // Submitting ends off the click. The success toast marks its end, after which the name is
        // stored in BOOK_LOGIN.
        assertTrue(AppRun.idleUntil { ShadowToast.getTextOfLatestToast() == str(R.string.hint_submit_ucceed) })
        assertEquals("Neo", GlobeSetting.BOOK_LOGIN.read<UserInfo>("userinfo").name)

        // a picked avatar is uploaded and submitted with the name
        v(R.id.img_avatar).performClick()
        // The avatar tap starts the image picker for a result. The test answers with a ten-byte
        // file path in the result extra.
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(ISListActivity::class.java.name, pick.intent.component!!.className)
        val img = File(app.cacheDir, "me.png").apply { writeBytes(ByteArray(10)) }.path
        // Clears the earlier success toast so it cannot satisfy the next wait.
        ShadowToast.reset()
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("result", arrayListOf(img)))
        assertTrue(AppRun.idleUntil { ShadowToast.getTextOfLatestToast() == str(R.string.hint_submit_ucceed) })
        assertEquals(img, LoginAPI.getUserAvatar())
        assertEquals(img, GlobeSetting.BOOK_LOGIN.read<UserInfo>("userinfo").img)
        // and shown: Glide's request on the avatar view ends within the test, not in the next one's start
        val shown = v(R.id.img_avatar).tag as com.bumptech.glide.request.Request
        assertTrue(AppRun.idleUntil { shown.isComplete || shown.isFailed })
        // an avatar whose upload ends after the screen has closed is kept all the same
        v(R.id.img_avatar).performClick()
        val late = File(app.cacheDir, "late.png").apply { writeBytes(ByteArray(10)) }.path
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("result", arrayListOf(late)))
        // Closes the screen before the upload ends. The checks below show the fragment's view is
        // gone, yet the avatar is still stored and the name is kept.
        a.onBackPressed()
        assertTrue(f.view == null)
        assertTrue(AppRun.idleUntil { LoginAPI.getUserAvatar() == late })
        assertEquals("Neo", LoginAPI.getUserName())
    }

    @Test
    fun identityKeptAcrossStartsAndUpdateOnlyForNewerVersion() {
        // Wiping the login book makes the next start create a fresh identity.
        GlobeSetting.BOOK_LOGIN.destroy()
        val a = start().get()
        val isv = LoginAPI.getUserIsvId()
        val name = LoginAPI.getUserName()
        // The generated name ends with +_+, and the avatar points at one of the app's drawable
        // resources.
        assertTrue(isv.isNotEmpty() && name.endsWith("+_+"))
        assertTrue(LoginAPI.getUserAvatar().startsWith("android.resource://" + app.packageName + "/drawable/avatar_"))
        // A second start reuses the stored id and name instead of making new ones.
        start()
        assertEquals(isv, LoginAPI.getUserIsvId())
        assertEquals(name, LoginAPI.getUserName())

        // the app is 1.0: only a version sorting after it offers the download
        for ((newest, offered) in listOf("1.0" to false, "0.9" to false, "1.0.1" to true)) {
            ShadowToast.reset()
            // A dialog counts as offered only if it is a different object from the latest one
            // before the check.
            val before = ShadowAlertDialog.getLatestAlertDialog()
            AppRun.params("update_info_newest" to """{"version":"$newest","path":"http://127.0.0.1/a.apk","content":"c"}""")
            com.velvono.data.Umeng.checkUpdate(a)
            // The version string is the assertion message, so a failure names its case.
            assertEquals(newest, offered, ShadowAlertDialog.getLatestAlertDialog() !== before)
            assertEquals(newest, !offered, ShadowToast.getTextOfLatestToast() == str(R.string.hint_version_newest))
        }
    }
}
