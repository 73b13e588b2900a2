/*
 * Builds and handles a settings list inside a role-list fragment: a presenter assembles rows from
 * string resources, global settings, cache sizes and a change log, and registered holders render
 * them. Plain rows bind a name and hint, while the single account row wires up an avatar image, a
 * name field and a submit button that log in through LoginAPI. Taps on plain rows are routed by
 * their section, which toggles global flags and restarts, copies text, clears caches or checks for
 * updates. Picking an avatar starts an image picker whose result is uploaded, and the new URL is
 * then shown and submitted with the current name. The companion holds a process-wide flag that
 * drops the account, share and feedback entries.
 */
package com.velvono.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velvono.magnet.link.R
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
import org.jetbrains.anko.toast

/**
 * Acts both as the RoleView that the presenter calls updateRoles on and as the owner of that
 * presenter.
 */
open class SettingFragment : RoleFragment<RoleView, SettingFragment.SettingPresenter>(), RoleView {

    /**
     * Created once per fragment; as an inner class it can call fragment members such as
     * getSwitchText.
     */
    private val settingPresenter = SettingPresenter()

    /**
     * Avatar URL sent on login; it is filled from LoginAPI when the account row binds and replaced
     * by an upload result.
     */
    var avatarUrl = ""
    /**
     * Last known name; submit overwrites it from the edit field while the view exists.
     */
    private var userName = ""
    /**
     * Passed unchanged to LoginAPI.doLogin and set only by initAccountViews.
     */
    private var userIsvId = ""

    /**
     * The click handler switches on these values. ImmerseMode and SlideBackMode have handlers, but
     * buildItems adds no rows for them.
     */
    enum class SettingItemType { Account, NightMode, ImmerseMode, SlideBackMode, Share, Feedback, ClearCache, CheckUpdate, STAR }

    override val presenter: SettingPresenter get() {
        return getPresenterInstance()
    }

    /**
     * Open so a subclass can return its own presenter; presenter always goes through here.
     */
    open fun getPresenterInstance(): SettingPresenter {
        return settingPresenter
    }

    override fun updateCommentCount() {

    }

    /**
     * Row model whose section picks the click action; the SETTING type maps to item_setting and
     * SettingItemHolder in onViewCreated.
     */
    class SettingItemInfo(val section: SettingItemType) : SimpleRoleInfo() {

        override var type : IRole.TYPE = IRole.TYPE.SETTING

        /**
         * Fills name and content in place and returns the same object, so it can be chained after
         * the constructor; an omitted hint leaves the content empty.
         */
        fun withNameAndHint(inName: String, inHint: String = ""): SettingItemInfo {
            name = inName
            content = inHint
            return this
        }

    }

    inner class SettingPresenter : BasePresenter<RoleView>() {
        override fun loadPage(done: (Boolean) -> Unit) {
            super.loadPage(done)
            // Rows are pushed only for page 0, so later pages add nothing, while done(true) is
            // reported on every call.
            if (page == 0) {
                view?.updateRoles(buildItems())
            }
            done(true)
        }

        /**
         * Each BlockTitleInfo header is followed by its rows, and the list is rebuilt from current
         * global state on every call, so toggled values appear after a refresh.
         */
        fun buildItems(): ArrayList<IRole> {
            val items = ArrayList<IRole>()
            // Index 1 of the star_market array is the header text and index 0 is the row label.
            items.add(BlockTitleInfo().init((Res.array(R.array.star_market)[1] as String)))
            items.add(SettingItemInfo(SettingItemType.STAR).apply {
                name = (Res.array(R.array.star_market)[0] as String)
            })
            if (!isAccountHidden()) {
                items.add(BlockTitleInfo().init(Res.str(R.string.setting_account)))
                // Has no name or hint; its SETTINGACCOUNT type makes the fragment bind it with
                // AccountItemHolder.
                items.add(SettingItemInfo(SettingItemType.Account).apply { type = IRole.TYPE.SETTINGACCOUNT })
            }
            // Checked a second time, so hiding the account also drops the share and feedback
            // blocks.
            if (!isAccountHidden()) {
                items.add(BlockTitleInfo().init(Res.str(R.string.setting_share)))
                items.add(SettingItemInfo(SettingItemType.Share).withNameAndHint(Res.str(R.string.setting_share_to_friend)))
                items.add(BlockTitleInfo().init(Res.str(R.string.setting_feedback)))
                items.add(SettingItemInfo(SettingItemType.Feedback).withNameAndHint(Res.str(R.string.btn_feedback)))
            }
            items.add(BlockTitleInfo().init(Res.str(R.string.setting_system)))
            // The hint is getSwitchText of the enabled flag, so an enabled night mode shows the
            // setting_close text and a disabled one shows setting_open.
            items.add(SettingItemInfo(SettingItemType.NightMode).withNameAndHint(Res.str(R.string.setting_night_mode), getSwitchText(GlobeSetting.mNightMode.isEnabled())))
            // Both sizes are joined into one hint: picture label and size, a space, then browser
            // label and size.
            val cacheSizes = Res.str(R.string.name_picture) + ImageLoader.getPictureCacheSize() + " " + Res.str(R.string.name_browser) + ImageLoader.getBrowserCacheSize()
            items.add(SettingItemInfo(SettingItemType.ClearCache).withNameAndHint(Res.str(R.string.btn_clear), cacheSizes))
            // fails when the view has no context
            view?.getContext()!!
            // The value from AdMgr.getVip is appended straight after the version number, with no
            // separator.
            val vls = AdMgr.getVip()
            val version = Res.str(R.string.setting_version_current) + DownloadUtil.getVersion() + vls
            items.add(SettingItemInfo(SettingItemType.CheckUpdate).withNameAndHint(Res.str(R.string.setting_update), version))
            items.add(BlockTitleInfo().init(Res.str(R.string.setting_log_change)))
            // Each log entry adds a header that reads name : time, with the log text on the next
            // line; an empty array leaves only the heading.
            val array = JsonHelper.instance.getArraySafe(GlobeSetting.CONFIG_LOG.value(), "log")
            for (i in 0 until array.size) {
                val log = array.getJSONObject(i)
                items.add(BlockTitleInfo().init(log.getString("name") + " : " + log.getString("time") + "\n" + log.getString("log")))
            }

            return items
        }
    }

    /**
     * Holder for plain rows; the two TextViews are looked up on the first bind and reused
     * afterwards.
     */
    inner class SettingItemHolder(item: View) : AbsViewHolder<IRole>(item) {

        fun bindItem(element: SettingItemInfo) {
            if (mName == null) {
                mName = itemView.findViewById<View>(R.id.name) as TextView
                mDes = itemView.findViewById<View>(R.id.hint) as TextView
            }
            mName?.text = element.name
            mDes?.text = element.content
        }

        /**
         * The cast holds only while SettingItemInfo is the sole model built with the SETTING type.
         */
        override fun bind(element: IRole) {
            bindItem(element as SettingItemInfo)
        }

        override fun onLoadAvatar(url: String, view: ImageView) {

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
         * Takes effect at the next buildItems call; rows already shown keep their entries.
         */
        fun setHideAccount(hideAccount: Boolean) {
            Companion.hideAccount = hideAccount
        }

        /**
         * Opens a single-choice picker with no camera and, when crop is true, a square 1:1 crop at
         * 200 by 200; PICK_AVATAR is the request code that onActivityResult checks.
         */
        fun openImagePicker(fragment: BaseFragment, crop: Boolean = true) {
            val config = com.yuyh.library.imgsel.config.ISListConfig.Builder()
                    .multiSelect(false)
                    .rememberSelected(false)
                    .btnBgColor(Res.color(R.color.colorPrimary))
                    .btnTextColor(Res.color(R.color.colorActive))
                    .statusBarColor(Res.color(R.color.colorPrimary))
                    .backResId(R.drawable.ic_arrow)
                    .title(Res.str(R.string.hint_select_picture))
                    .titleColor(Res.color(R.color.colorActive))
                    .titleBgColor(Res.color(R.color.colorPrimary))
                    .cropSize(1, 1, 200, 200)
                    .needCrop(crop)
                    .needCamera(false)
                    .maxNum(1)
                    .build()
            com.yuyh.library.imgsel.ISNav.getInstance().toListActivity(fragment, config, RequestCode.INSTANCE.getPICK_AVATAR())
        }
    }

    /**
     * Unlike SettingItemHolder, this holder looks up its views on every bind and hands them to
     * initAccountViews.
     */
    inner class AccountItemHolder(item: View) : AbsViewHolder<IRole>(item) {

        fun bindItem(element: SettingItemInfo) {
            // These assignments initialise the fragment's lateinit fields, and mAccountImg must be
            // set before an avatar upload returns.
            mAccountImg = itemView.findViewById(R.id.img_avatar)
            mAccountEdit = itemView.findViewById(R.id.edit_name)
            mAccountSubmit = itemView.findViewById(R.id.btn_done)
            initAccountViews(mAccountImg, mAccountEdit, mAccountSubmit)
        }

        override fun bind(element: IRole) {
            bindItem(element as SettingItemInfo)
        }

        override fun onLoadAvatar(url: String, view: ImageView) {

        }

        override fun onLoadImgs(url: String, view: ImageView) {
        }
    }

    /**
     * The name is read from the fragment's own view; once the view is gone the name bound last is
     * kept. Names under 2 characters show a hint and do not log in.
     */
    fun submit() {
        userName = view?.findViewById<EditText>(R.id.edit_name)?.text?.toString() ?: userName
        if (userName.length < 2) {
            context?.let { it.toast(R.string.hint_name_un_finish) }
            return
        }
        // Sends the current name, avatarUrl and userIsvId. Each result is shown only as a toast,
        // which is skipped once the fragment has no context.
        LoginAPI.doLogin(userName, avatarUrl, userIsvId, object : OnSocialCallBack() {
            override fun OnFail(msg: String) {
                context?.let { it.toast(msg) }
            }

            override fun OnSucceed() {
                context?.let { it.toast(R.string.hint_submit_ucceed) }
            }
        })
    }

    /**
     * Set by AccountItemHolder.bindItem; reading any of them before the account row is bound
     * throws.
     */
    lateinit var mAccountImg: ImageView
    lateinit var mAccountEdit: EditText
    lateinit var mAccountSubmit: TextView

    /**
     * Reloads the stored user from LoginAPI on every bind, so unsent edits in the name field are
     * replaced by the saved name.
     */
    fun initAccountViews(inImgAvatar: ImageView, inEditName: EditText, inSubNameBtn: TextView) {

        LoginAPI.initUserInfo()
        avatarUrl = LoginAPI.getUserAvatar()
        userName = LoginAPI.getUserName()
        userIsvId = LoginAPI.getUserIsvId()
        ImageLoader.load(avatarUrl, inImgAvatar)
        inEditName.setText(userName)
        inEditName.onFocusChangeListener = SelectAllFocusListener(inEditName)

        inSubNameBtn.setOnClickListener(View.OnClickListener { submit() })
        // Tapping the avatar opens the picker with cropping, the default.
        inImgAvatar.setOnClickListener(View.OnClickListener {
            openImagePicker(this@SettingFragment)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles only a successful PICK_AVATAR result carrying data; such a result always returns
        // here without calling super, and all other results go to the base.
        if (requestCode == RequestCode.INSTANCE.getPICK_AVATAR()
                && resultCode == Activity.RESULT_OK
                && data != null) {
            // Reads the picker's path list from the result extra; only a single non-empty path is
            // uploaded.
            val pathList = data.getStringArrayListExtra("result")
            if (pathList.size == 1) {
                val path = pathList[0]
                if (path.isNotEmpty()) {
                    CommentAPI.uploadPic(path, object : CyanRequestListener<AttachementResp> {
                        override fun onRequestFailed(e: CyanException?) {
                            // A null exception shows an empty toast.
                            context?.let { it.toast(e?.error_msg ?: "") }
                        }

                        override fun onRequestSucceeded(resp: AttachementResp?) {
                            // Falls back to the previous URL when the response or its url is null,
                            // then reloads the image and submits again, so the new avatar is sent
                            // with the current name.
                            avatarUrl = resp?.url ?: avatarUrl
                            ImageLoader.load(avatarUrl, mAccountImg)
                            submit()
                        }
                    })
                }
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun getSwitchText(isClosed: Boolean): String {
        return if (isClosed) Res.str(R.string.setting_close) else Res.str(R.string.setting_open)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each row type gets a layout and a holder here, before rows are pushed at the end of this
        // method.
        mFactory.registerLayout(IRole.TYPE.SETTING, R.layout.item_setting)
        mFactory.registerHolder(IRole.TYPE.SETTING) { v -> SettingItemHolder(v) }

        mFactory.registerLayout(IRole.TYPE.SETTINGACCOUNT, R.layout.item_setting_account)
        mFactory.registerHolder(IRole.TYPE.SETTINGACCOUNT) { v -> AccountItemHolder(v) }
        // Clicks are registered only for SETTING rows; the account row handles taps through its
        // own views.
        mFactory.registerClick(IRole.TYPE.SETTING) { role, context, _ ->
            when ((role as SettingItemInfo).section) {
                SettingItemType.STAR -> DownloadUtil.openMarket()
                SettingItemType.NightMode -> {
                    // toggle() persists the flag, dispatch() applies it. The restart then applies the new theme.
                    GlobeSetting.mNightMode.toggle()
                    GlobeSetting.mNightMode.dispatch()
                    RebootActivity.restart(activity)
                }
                SettingItemType.Share -> {
                    // Looks up download_url, passing the app config's download_url field as the
                    // second argument, and copies the result.
                    val url = Umeng.value("download_url", JsonHelper.instance.getStringOrEmpty(GlobeSetting.CONFIG_APP.value(), "download_url"))
                    DownloadUtil.copyToClipboard(url)
                }
                SettingItemType.Feedback -> DownloadUtil.copyToClipboard("App_Lite")
                SettingItemType.ClearCache -> {
                    // Clears stored book data and image caches; the list refreshes only when the
                    // image-cache clear calls back, so the hint then shows the new sizes.
                    GlobeSetting.clearBook()
                    ImageLoader.clearCache(context, {
                        startRefresh()
                    })
                    Umeng.updateIntime {

                    }
                }
                SettingItemType.CheckUpdate -> {
                    // Requires an attached activity, since activity!! throws once the fragment is
                    // detached.
                    Umeng.checkUpdate(activity!!)
                }
                SettingItemType.ImmerseMode -> {
                    // Unlike NightMode, these modes are only toggled, with no dispatch call,
                    // before the restart.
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

        // The rows are filled as soon as the view is created, without waiting for loadPage.
        updateRoles(getPresenterInstance().buildItems())
    }

}
