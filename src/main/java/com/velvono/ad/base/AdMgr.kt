/*
 * Chooses among registered ad providers and shows interstitial, splash, banner or native ads,
 * falling back from one provider to the next when one fails. Providers are registered by name as
 * creators, and init supplies the keys that say which of them to use and at what priority.
 * createAdList builds fresh provider instances and moves a priority-weighted random pick to the
 * front. exec hands the first provider to a show action along with the remaining list, and each
 * failure callback recurses with that remainder. Feature switches and VIP status come from
 * substring checks on one remote config string, and VIP suppresses the ads.
 */
package com.velvono.ad.base

import android.app.Activity
import android.view.ViewGroup
import com.common.util.Logger
import com.velvono.chat.AdLogHolder
import com.velvono.chat.DownloadUtil
import com.velvono.data.GlobeSetting
import com.velvono.data.Umeng
import com.velvono.data.info.AdInfo
import com.velvono.data.info.AdKeyInfo
import com.velvono.data.info.base.IRole
import java.util.Random

object AdMgr{
    private const val FLAG_SHOW_SPLASH="show_splash"
    private const val FLAG_AUTO_DOWNLOAD="ad_auto_download"
    private const val VIP_VERSIONS=""
    private const val AD_CONFIGURE="app_ad_configure"
    private const val AD_CONFIGURE_DEFAULT=""
    /**
     * Number of leading rows that the random placement in addNativeToIRole never puts a native ad
     * into.
     */
    var NO_AD_COUNT=4
    /**
     * If any role in the list has one of these types, addNativeToIRole inserts nothing.
     */
    val mIgnoreTypes= arrayListOf(IRole.TYPE.TOPIC,IRole.TYPE.REPLY,IRole.TYPE.GAME_ITEM_PARENT,IRole.TYPE.BUTTON
            ,IRole.TYPE.PUBLISH_SELECT_IMG,IRole.TYPE.FILTER,IRole.TYPE.WEBVIEW,IRole.TYPE.GAME_DETAIL)
    /**
     * Any of these types in the list makes the native ad get appended at the end instead of placed
     * randomly.
     */
    val mToLastTypes= arrayListOf(IRole.TYPE.SETTING,IRole.TYPE.GAME_ITEM,IRole.TYPE.SEARCH,IRole.TYPE.SEARCH_HISTORY,IRole.TYPE.ENGINE_ITEM)
    /**
     * Starts empty, so the insert-at-index-0 branch runs only after something adds types here.
     */
    val mToTopTypes= arrayListOf<IRole.TYPE>()
    var NATIVE_COUNT=5
    /**
     * Keyed by provider name, so registering the same name twice keeps only the later creator.
     */
    private var mAdMaps=HashMap<String,()->BaseAd>()
    private var mADKeys=ArrayList<AdKeyInfo>()
    /**
     * Keeps a reference to the caller's list and sorts it in place, highest priority first. That
     * order becomes the fallback order behind the weighted pick.
     */
    fun init(adKeys: ArrayList<AdKeyInfo>){
        mADKeys=adKeys
        if(mADKeys.size>1){
            mADKeys.sortByDescending { it.priority }
        }
    }

    fun getNativeAD(act: Activity):AdInfo = AdInfo()

    fun getVip()=if(isVip()) ".v" else ""

    /**
     * This is a plain substring test, so a flag counts as set when it appears anywhere in the
     * config string, even inside a longer word.
     */
    fun hasFlag(flag:String):Boolean{
        var keys=Umeng.value(AD_CONFIGURE, AD_CONFIGURE_DEFAULT)
        val hasFlag=keys.contains(flag)
        Logger.log("$AD_CONFIGURE : ($keys).contains($flag) = ($hasFlag)",AdLogHolder.instance.adTag)
        return hasFlag
    }
    /**
     * Does nothing for VIP users or when no providers remain. Each provider is removed before use,
     * so it is tried at most once per fallback chain.
     */
    private fun exec(action:(BaseAd, ArrayList<BaseAd>)->Unit,adList:ArrayList<BaseAd>?=null) {
        if (!isVip()) {
            val ads=adList?:createAdList()
            if(ads.size>0) {
                val ad = ads.first()
                ads.remove(ad)
                action(ad,ads)
            }
        }
    }
    fun isVip()= hasFlag(DownloadUtil.getVersion())
    fun register(name:String,creator:()->BaseAd){
        mAdMaps[name]=creator
    }
    private fun hasType(list: ArrayList<IRole>, toCheckList:ArrayList<IRole.TYPE>):Boolean{
        list.forEach{
            toCheckList.forEach{type->
                if(it.type==type){
                    Logger.log("addNativeToIRole ignore ${list.size} ${it.type}",AdLogHolder.instance.adTag)
                    return true
                }
            }
        }
        return false
    }
    /**
     * With 10 roles and NO_AD_COUNT 4, nextInt(6)+4 gives an index from 4 to 9. With 4 or fewer
     * roles, adIndex stays -1 and the ad is appended.
     */
    fun addNativeToIRole(roles:ArrayList<IRole>, info: AdInfo?){
        if(!isVip()&&!hasType(roles, mIgnoreTypes)){
            info?.let {
                var adIndex:Int=-1
                if(!hasType(roles, mToLastTypes)){
                    if(hasType(roles,mToTopTypes)){
                        adIndex=0
                    }else if(roles.size> NO_AD_COUNT){
                        adIndex= Random().nextInt(roles.size- NO_AD_COUNT)+ NO_AD_COUNT
                    }
                }
                if(adIndex>=0) {
                    roles.add(adIndex,info)
                }else{
                    roles.add(info)
                }
                Logger.log("addNativeToIRole last ${roles.size} $adIndex",AdLogHolder.instance.adTag)
            }
        }
    }
    /**
     * Keys whose name has no registered creator are skipped. Each call creates new provider
     * instances, and GlobeSetting.CONTEXT must already be set.
     */
    fun createAdList():ArrayList<BaseAd>{
        var list=ArrayList<BaseAd>()
        var sum=0
        mADKeys.forEach{
            if(mAdMaps.contains(it.name)){
                val ad=mAdMaps[it.name]!!.invoke()
                ad.priority=it.priority
                ad.init(GlobeSetting.CONTEXT!!,it)
                list.add(ad)
                sum+=it.priority
            }
        }
        if(sum>0){
            // pick one ad at random weighted by priority and move it to the front
            var index=Random().nextInt(sum)
            var findAD:BaseAd?=null
            for(i in list){
                if(index<i.priority){
                    findAD=i
                    break
                }
                index-=i.priority
            }
            findAD?.let {
                list.remove(it)
                list.add(0,it)
                Logger.log("${it.priority} ${it.getNAME()}")
            }
        }
        return list
    }
    //插屏广告
    fun showInterstitial(act: Activity, adList: ArrayList<BaseAd>?=null) {
        exec({ad,ads->
            ad.showInterstitial(act,object : OnAdCallback() {
                override fun OnSucceed() {
                    Logger.log("AdMgr ${ad.getNAME()} showInterstitial succeed")
                }

                override fun OnFail(adname: String, msg: String) {
                    Logger.log("AdMgr ${ad.getNAME()} showInterstitial fail $msg")
                    showInterstitial(act, ads)
                }
            })
        },adList)
    }
    private fun showSplash():Boolean{
        return if(isVip()) false else hasFlag(FLAG_SHOW_SPLASH)
    }
    fun adAutoDownload():Boolean{
        return hasFlag(FLAG_AUTO_DOWNLOAD)
    }
    //闪屏广告
    fun showSplash(act: Activity, viewGroup: ViewGroup, adList: ArrayList<BaseAd>?=null) {
        // The recursive retry goes through this same method, so the splash flag and VIP status are
        // checked again before each fallback.
        if(showSplash()) {
            exec({ad,ads->
                ad.showSplash(act, viewGroup, object : OnAdCallback() {
                    override fun OnSucceed() {
                        Logger.log("AdMgr ${ad.getNAME()} showSplash succeed")
                    }

                    override fun OnFail(adname: String, msg: String) {
                        Logger.log("AdMgr ${ad.getNAME()} showSplash fail $msg")
                        showSplash(act, viewGroup, ads)
                    }
                })
            },adList)
        }
    }
    //banner广告
    fun showBanner(act: Activity, viewGroup: ViewGroup, adList: ArrayList<BaseAd>?=null) {
        exec({ad,ads->
            viewGroup.removeAllViews()
            ad.showBanner(act, viewGroup, object : OnAdCallback() {
                override fun OnSucceed() {
                    Logger.log("AdMgr ${ad.getNAME()} showBanner succeed")
                }

                override fun OnFail(adname: String, msg: String) {
                    Logger.log("AdMgr ${ad.getNAME()} showBanner fail $msg")
                    showBanner(act, viewGroup, ads)
                }
            })
        },adList)
    }
    //原生广告
    fun getNativeAds(act: Activity, callback: OnAdCallback, adList: ArrayList<BaseAd>?=null) {
        // On success the ads gathered by the provider are copied into the caller's callback before
        // OnSucceed is called. If every provider fails, or the user is VIP, the caller's callback
        // is never invoked.
        exec({ad,ads->
            ad.getNativeADS(act, object : OnAdCallback() {
                override fun OnSucceed() {
                    callback?.mNativeAds = mNativeAds
                    callback?.OnSucceed()
                    Logger.log("${ad.getNAME()} getNativeADS ads size =${mNativeAds.size}",AdLogHolder.instance.adTag)
                }

                override fun OnFail(adname: String, msg: String) {
                    Logger.log("${ad.getNAME()} getNativeADS fail $msg",AdLogHolder.instance.adTag)
                    getNativeAds(act, callback,ads)
                }
            }, NATIVE_COUNT)
        },adList)
    }


    //取消或删除原生广告
    fun destroyNativeAds(ads: ArrayList<AdInfo>) {
    }
}
