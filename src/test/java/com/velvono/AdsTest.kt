package com.velvono

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.qq.e.ads.banner.BannerView
import com.velvono.ad.base.AdMgr
import com.velvono.ad.base.OnAdCallback
import com.velvono.ad.exclude.GdtAd
import com.velvono.data.GlobeSetting
import com.velvono.data.info.*
import com.velvono.data.info.base.IRole
import com.velvono.data.info.base.IRole.TYPE.*
import com.velvono.magnet.link.R
import com.velvono.miniworld.fragment.tab_home.HomeFragment
import com.velvono.miniworld.fragment.tab_home.TidyMagnetListFragment
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.fragment.helper.FragmentStarter
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Ads on the GDT stand-in, which answers every load with "no ad". */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private fun keys(json: String) = ArrayList(JSON.parseArray(json).map { AdKeyInfo().apply { init(it as JSONObject) } })

    @Test
    fun appAdConfigRegistersGdtAndEveryPathEndsWithoutAd() {
        val activity = AppRun.start()
        assertTrue(AppRun.idleUntil { AppRun.find(activity.supportFragmentManager, HomeFragment::class.java)?.view != null })
        // app_ad's entry for the package registered GdtAd; VIP stays as the code has it
        assertEquals(listOf("local"), AdMgr.createAdList().map { (it as GdtAd).getKEYINFO().id })
        assertFalse(AdMgr.isVip())
        // no show_splash: holder left alone; with it: splash asked, "no ad", holder removed
        val splash = activity.findViewById<View>(R.id.fl_splash)!!
        assertEquals(View.VISIBLE, splash.visibility)
        AppRun.params("app_ad_configure" to "show_splash")
        activity.showSplashAd()
        assertTrue(AppRun.idleUntil { splash.visibility == View.GONE })
        // a screen that shows ads: the banner goes into contain_ad, gets "no ad", the screen stays
        val tidy = TidyMagnetListFragment.newInstance()
        FragmentStarter.start(tidy)
        assertTrue(AppRun.idleUntil { tidy.view != null })
        AppRun.idleUntil(500) { false }
        val box = tidy.view!!.findViewById<ViewGroup>(R.id.contain_ad)!!
        assertEquals(1, box.childCount)
        assertTrue(box.getChildAt(0) is BannerView)
        assertTrue(RoleFragment.getAds().isEmpty()) // native loads bring nothing into the pool
    }

    @Test
    fun weightedPickAndFallbackChain() {
        val activity = AppRun.start()
        try {
            AdMgr.init(keys("""[{"name":"gdt","id":"b","priority":1},{"name":"gdt","id":"a","priority":3},{"name":"other","id":"c","priority":9}]"""))
            // unregistered network skipped; weights 3:1 put "a" first ~3 times in 4
            val lists = (1..400).map { AdMgr.createAdList().map { it.getKEYINFO().id } }
            assertTrue(lists.all { it.sorted() == listOf("a", "b") })
            val aFirst = lists.count { it[0] == "a" }
            assertTrue("$aFirst", aFirst in 250..350)
            // each "no ad" hands the banner to the next ad; the chain ends after the last
            val box = FrameLayout(activity)
            var added = 0
            box.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
                override fun onChildViewAdded(parent: View?, child: View?) { added++ }
                override fun onChildViewRemoved(parent: View?, child: View?) {}
            })
            AdMgr.showBanner(activity, box)
            AppRun.idleUntil(500) { false }
            assertEquals(2, added)
            assertEquals(1, box.childCount)
            // a native load with no ad reports the failure, which hands the load to the next ad
            val gdt = AdMgr.createAdList()[0]
            var failed = ""
            gdt.getNativeADS(activity, object : OnAdCallback() {
                override fun OnSucceed() {}
                override fun OnFail(name: String, message: String) { failed = name }
            }, AdMgr.NATIVE_COUNT)
            assertTrue(AppRun.idleUntil(2000) { failed == gdt.getNAME() })
            // with a zero weight sum the list keeps its priority order
            AdMgr.init(keys("""[{"name":"gdt","id":"a","priority":0},{"name":"gdt","id":"b","priority":0}]"""))
            assertEquals(listOf("a", "b"), AdMgr.createAdList().map { it.getKEYINFO().id })
        } finally {
            AdMgr.init(GlobeSetting.mAdKeys)
        }
    }

    @Test
    fun nativeAdPlacementRules() {
        fun roles(n: Int, vararg types: IRole.TYPE) =
            ArrayList<IRole>((0 until n).map { i -> SimpleRoleInfo().apply { if (i < types.size) type = types[i] } })
        fun place(list: ArrayList<IRole>) = list.also { AdMgr.addNativeToIRole(it, AdInfo()) }.indexOfFirst { it is AdInfo }
        assertEquals(-1, place(roles(10, SETTING, TOPIC))) // one ignored type keeps the list free
        assertEquals(10, place(roles(10, SETTING)))                     // to-last type: appended
        assertEquals(AdMgr.NO_AD_COUNT, place(roles(AdMgr.NO_AD_COUNT)))            // short list: appended
        // longer lists: somewhere after the first NO_AD_COUNT roles, never after the last
        assertTrue((1..60).map { place(roles(10)) }.all { it in AdMgr.NO_AD_COUNT..9 })
        assertEquals(3, roles(3).also { AdMgr.addNativeToIRole(it, null) }.size)
        AdMgr.mToTopTypes.add(SKILL)
        try {
            assertEquals(0, place(roles(10, SKILL)))
            assertEquals(10, place(roles(10, SKILL, SETTING))) // to-last wins over to-top
        } finally {
            AdMgr.mToTopTypes.remove(SKILL)
        }
    }
}
