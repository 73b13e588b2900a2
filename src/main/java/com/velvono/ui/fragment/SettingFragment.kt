package com.velvono.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velvono.res.AppResource
import com.velvono.ad.base.AdMgr
import com.velvono.chat.DownloadUtil
import com.velvono.chat.JsonHelper
import com.velvono.data.GlobeSetting
import com.velvono.data.RequestCode
import com.velvono.data.Res
import com.velvono.data.Umeng
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.LoginAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.BlockTitleInfo
import com.velvono.data.info.SimpleRoleInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.glide.ImageLoader
import com.velvono.mvp.BasePresenter
import com.velvono.mvp.Presenter
import com.velvono.ui.RebootActivity
import com.velvono.ui.base.BaseFragment
import com.velvono.ui.base.RoleContract.RoleView
import com.velvono.ui.base.RoleFragment
import com.sohu.cyan.android.sdk.exception.CyanException
import com.sohu.cyan.android.sdk.http.CyanRequestListener
import com.sohu.cyan.android.sdk.http.response.AttachementResp
import org.a.a.k

open class SettingFragment : RoleFragment(), RoleView {

    /**
     * Created with the fragment. Being an inner class, it keeps a reference to this fragment.
     */
    private val presenter = SettingPresenter()

    var avatarUrl = ""
    private var mName = ""
    private var userIsvId = ""

    enum class SettingItemType { Account, NightMode, ImmerseMode, SlideBackMode, Share, Feedback, ClearCache, CheckUpdate, STAR }

    override fun createPresenter(): Presenter {
        return getPresenterInstance()
    }

    /**
     * Open so a subclass can return its own presenter; createPresenter always goes through here.
     */
    open fun getPresenterInstance(): SettingPresenter {
        return presenter
    }

    override fun updateCommentCount() {

    }

    /**
     * section chooses the click action; type chooses the row layout and holder. Type defaults to
     * SETTING.
     */
    class SettingItemInfo(val section: SettingItemType) : SimpleRoleInfo() {

        private var type : IRole.TYPE = IRole.TYPE.SETTING

        /**
         * Returns this so it can be chained right after the constructor. The hint defaults to an
         * empty string.
         */
        fun withNameAndHint(inName: String, inHint: String = ""): SettingItemInfo {
            name = inName
            content = inHint
            return this
        }

        override fun getType(): IRole.TYPE {
            return type
        }

        override fun setType(inType: IRole.TYPE) {
            type = inType
        }

    }

    inner class SettingPresenter : BasePresenter<RoleView>() {
        /**
         * Only page 0 publishes rows, so later pages add nothing. done(true) is reported on every
         * call.
         */
        override fun load2(done: (Boolean) -> Unit) {
            super.load2(done)
            if (page == 0) {
                view2?.updateRoles(buildItems())
            }
            done(true)
        }

        /**
         * Row order: rating, account, share, feedback, system, then one title row per change-log
         * entry.
         */
        fun buildItems(): ArrayList<IRole> {
            val items = ArrayList<IRole>()
            // Element 1 of star_market is the section title and element 0 is the row name, so the
            // array needs at least two entries.
            items.add(BlockTitleInfo().init((Res.array(AppResource.ArrayIds.star_market)[1] as String)))
            items.add(SettingItemInfo(SettingItemType.STAR).apply {
                name = (Res.array(AppResource.ArrayIds.star_market)[0] as String)
            })
            // This block and the share/feedback block below are both left out while
            // isAccountHidden() is true.
            if (!isAccountHidden()) {
                items.add(BlockTitleInfo().init(Res.str(AppResource.StringIds.setting_account)))
                // SETTINGACCOUNT makes this row use item_setting_account and AccountItemHolder
                // instead of the plain setting holder.
                items.add(SettingItemInfo(SettingItemType.Account).apply { setType(IRole.TYPE.SETTINGACCOUNT) })
            }
            if (!isAccountHidden()) {
                items.add(BlockTitleInfo().init(Res.str(AppResource.StringIds.setting_share)))
                items.add(SettingItemInfo(SettingItemType.Share).withNameAndHint(Res.str(AppResource.StringIds.setting_share_to_friend)))
                items.add(BlockTitleInfo().init(Res.str(AppResource.StringIds.setting_feedback)))
                items.add(SettingItemInfo(SettingItemType.Feedback).withNameAndHint(Res.str(AppResource.StringIds.btn_feedback)))
            }
            items.add(BlockTitleInfo().init(Res.str(AppResource.StringIds.setting_system)))
            items.add(SettingItemInfo(SettingItemType.NightMode).withNameAndHint(Res.str(AppResource.StringIds.setting_night_mode), getSwitchText(GlobeSetting.mNightMode.isEnabled())))
            // Gives "<picture label><picture cache size> <browser label><browser cache size>",
            // with one space between the two parts.
            val getImgSp = Res.str(AppResource.StringIds.name_picture) + ImageLoader.getPictureCacheSize() + " " + Res.str(AppResource.StringIds.name_browser) + ImageLoader.getBrowserCacheSize()
            items.add(SettingItemInfo(SettingItemType.ClearCache).withNameAndHint(Res.str(AppResource.StringIds.btn_clear), getImgSp))
            // fails when the view has no context
            view2?.getContext()!!
            val vls = AdMgr.getVip()
            // Current-version label, then the version, then the VIP text, joined with no
            // separators.
            val version = Res.str(AppResource.StringIds.setting_version_current) + DownloadUtil.getVersion() + vls
            items.add(SettingItemInfo(SettingItemType.CheckUpdate).withNameAndHint(Res.str(AppResource.StringIds.setting_update), version))
            items.add(BlockTitleInfo().init(Res.str(AppResource.StringIds.setting_log_change)))
            // Each entry must carry "name", "time" and "log". It is shown as "name : time" with
            // the log text on the next line.
            val array = JsonHelper.getArray(GlobeSetting.CONFIG_LOG.value(), "log")
            for (i in 0 until array.size) {
                val log = array.getJSONObject(i)
                items.add(BlockTitleInfo().init(log.getString("name") + " : " + log.getString("time") + "\n" + log.getString("log")))
            }

            return items
        }
    }

    inner class SettingItemHolder(item: View) : AbsViewHolder<IRole>(item) {

        fun bindItem(element: SettingItemInfo) {
            // Views are looked up on the first bind and reused when the holder is rebound.
            if (mName == null) {
                mName = itemView.findViewById<View>(AppResource.ViewIds.name) as TextView
                mDes = itemView.findViewById<View>(AppResource.ViewIds.hint) as TextView
            }
            mName?.text = element.name
            mDes?.text = element.content
        }

        override fun bind(element: IRole) {
            bindItem(element as SettingItemInfo)
        }

        override fun onLoadAvater(url: String, view: ImageView) {

        }

        override fun onLoadImgs(url: String, view: ImageView) {
        }
    }

    companion object {

        // When true, the account, share and feedback entries are left out
        private var hideAccount: Boolean = false

        fun isAccountHidden(): Boolean {
            return hideAccount
        }

        /**
         * Static, so it affects every instance. It applies the next time buildItems runs.
         */
        fun setHideAccount(hideAccount: Boolean) {
            Companion.hideAccount = hideAccount
        }

        /**
         * crop defaults to true. The chosen path comes back through onActivityResult under
         * PICK_AVATAR.
         */
        fun openImagePicker(fragment: BaseFragment, crop: Boolean = true) {
            val config = com.yuyh.library.imgsel.d.b_2.a_2()
                    .ag(false)
                    .ah(false)
                    .bA(Res.color(AppResource.Color.colorPrimary))
                    .bz(Res.color(AppResource.Color.colorActive))
                    .bv(Res.color(AppResource.Color.colorPrimary))
                    .bw(AppResource.Drawable2.ic_arrow)
                    .aX(Res.str(AppResource.StringIds.hint_select_picture))
                    .bx(Res.color(AppResource.Color.colorActive))
                    .by(Res.color(AppResource.Color.colorPrimary))
                    .f(1, 1, 200, 200)
                    .af(crop)
                    .ai(false)
                    .bu(1)
                    .nO()
            com.yuyh.library.imgsel.a_2.nL().a(fragment, config, RequestCode.PICK_AVATAR)
        }
    }

    inner class AccountItemHolder(item: View) : AbsViewHolder<IRole>(item) {

        /**
         * Stores the views in the fragment's lateinit fields. A successful avatar upload reads
         * mAccountImg, so this row must have been bound before then.
         */
        fun bindItem(element: SettingItemInfo) {
            mAccountImg = itemView.findViewById(AppResource.ViewIds.img_avatar)
            mAccountEdit = itemView.findViewById(AppResource.ViewIds.edit_name)
            mAccountSubmit = itemView.findViewById(AppResource.ViewIds.btn_done)
            initAccountViews(mAccountImg, mAccountEdit, mAccountSubmit)
        }

        override fun bind(element: IRole) {
            bindItem(element as SettingItemInfo)
        }

        override fun onLoadAvater(url: String, view: ImageView) {

        }

        override fun onLoadImgs(url: String, view: ImageView) {
        }
    }

    /**
     * The name is read from the fragment's own view, so the view must exist. Names under 2
     * characters show a hint and do not log in.
     */
    fun submit() {
        mName = view!!.findViewById<EditText>(AppResource.ViewIds.edit_name).text.toString()
        if (mName.length < 2) {
            context?.let { k.d(it, AppResource.StringIds.hint_name_un_finish) }
            return
        }
        LoginAPI.doLogin(mName, avatarUrl, userIsvId, object : OnSocialCallBack {
            override fun OnFail(msg: String) {
                context?.let { k.a(it, msg) }
            }

            override fun OnSucceed() {
                context?.let { k.d(it, AppResource.StringIds.hint_submit_ucceed) }
            }
        })
    }

    lateinit var mAccountImg: ImageView
    lateinit var mAccountEdit: EditText
    lateinit var mAccountSubmit: TextView

    /**
     * User info is loaded first so the avatar, name and id fields hold the stored user before the
     * views are filled. Each bind resets the edit text.
     */
    fun initAccountViews(inImgAvatar: ImageView, inEditName: EditText, inSubNameBtn: TextView) {

        LoginAPI.initUserInfo()
        avatarUrl = LoginAPI.getUserAvatar()
        mName = LoginAPI.getUserName()
        userIsvId = LoginAPI.getUserIsvId()
        ImageLoader.loadImage(avatarUrl, inImgAvatar)
        inEditName.setText(mName)
        inEditName.onFocusChangeListener = SelectAllFocusListener(inEditName)

        inSubNameBtn.setOnClickListener(View.OnClickListener { submit() })
        inImgAvatar.setOnClickListener(View.OnClickListener {
            openImagePicker(this@SettingFragment)
        })
    }

    /**
     * Handles only an OK avatar pick that has data. Every other result goes to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RequestCode.PICK_AVATAR
                && resultCode == Activity.RESULT_OK
                && data != null) {
            val pathList = data.getStringArrayListExtra("result")
            // Exactly one path is required. An empty list or several paths are ignored without a
            // message.
            if (pathList.size == 1) {
                val path = pathList[0]
                if (path.isNotEmpty()) {
                    CommentAPI.uploadPic(path, object : CyanRequestListener<AttachementResp> {
                        override fun onRequestFailed(e: CyanException?) {
                            context?.let { k.a(it, e?.error_msg ?: "") }
                        }

                        override fun onRequestSucceeded(resp: AttachementResp?) {
                            // Keeps the previous avatar if the response has no URL. submit() then
                            // logs in again with the new avatar and the name currently typed.
                            avatarUrl = resp?.url ?: avatarUrl
                            ImageLoader.loadImage(avatarUrl, mAccountImg)
                            submit()
                        }
                    })
                }
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * true selects the "close" label and false the "open" label.
     */
    fun getSwitchText(isClosed: Boolean): String {
        return if (isClosed) Res.str(AppResource.StringIds.setting_close) else Res.str(AppResource.StringIds.setting_open)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Layouts and holders are registered before updateRoles so every row type can be created.
        // Only SETTING rows get a click handler.
        getMFactory().registLayout(IRole.TYPE.SETTING, AppResource.LayoutRes.item_setting)
        getMFactory().registHolder(IRole.TYPE.SETTING) { v -> SettingItemHolder(v) }

        getMFactory().registLayout(IRole.TYPE.SETTINGACCOUNT, AppResource.LayoutRes.item_setting_account)
        getMFactory().registHolder(IRole.TYPE.SETTINGACCOUNT) { v -> AccountItemHolder(v) }
        getMFactory().registClick(IRole.TYPE.SETTING) { role, context, _ ->
            when ((role as SettingItemInfo).section) {
                SettingItemType.STAR -> DownloadUtil.openMarket()
                SettingItemType.NightMode -> {
                    // update() persists the toggle. The restart then applies the new theme.
                    GlobeSetting.mNightMode.toggle()
                    GlobeSetting.mNightMode.update()
                    RebootActivity.restart(activity)
                }
                SettingItemType.Share -> {
                    // Reads the "download_url" online parameter, falling back to the app config's
                    // download_url.
                    val url = Umeng.value("download_url", JsonHelper.getString(GlobeSetting.CONFIGU_APP.value(), "download_url"))
                    DownloadUtil.copyToClipboard(url)
                }
                SettingItemType.Feedback -> DownloadUtil.copyToClipboard("App_Lite")
                // Clears the book data as well. The refresh waits for the image-cache callback so
                // the shown sizes are recomputed.
                SettingItemType.ClearCache -> {
                    GlobeSetting.clearBook()
                    ImageLoader.clearCache(context, {
                        startRefresh()
                    })
                    Umeng.updateIntime {

                    }
                }
                SettingItemType.CheckUpdate -> {
                    Umeng.checkUpdate(activity!!)
                }
                SettingItemType.ImmerseMode -> {
                    GlobeSetting.mImmerseMode.toggle()
                    RebootActivity.restart(activity)
                }
                SettingItemType.SlideBackMode -> {
                    GlobeSetting.mSlideBack.toggle()
                    RebootActivity.restart(activity)
                }
                SettingItemType.Account -> {
                }
            }
        }

        // The rows are filled as soon as the view is created, without waiting for load2.
        updateRoles(getPresenterInstance().buildItems())
    }

}
