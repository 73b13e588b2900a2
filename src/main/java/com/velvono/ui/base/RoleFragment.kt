/*
 * A base fragment that lists items in a grid RecyclerView with pull-to-refresh and automatic
 * load-more, adds native ads from a pool shared by all instances, and can show a comment input
 * panel. onCreateView inflates the layout, builds the adapter and wires the refresh listener.
 * onActivityCreated then binds a RoleListPresenter to the input views when the presenter is an
 * AppInfo, and otherwise hides the input bar. Refresh and load-more are passed to the presenter
 * when it is a PagedLoader. Each batch shown through showRoles or updateRoles may get one ad
 * polled from the pool, and ads handed out are tracked per fragment and destroyed in onDetach.
 */
package com.velvono.ui.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.common.util.Logger
import com.velvono.magnet.link.R
import com.velvono.ad.base.AdMgr
import com.velvono.ad.base.OnAdCallback
import com.velvono.chat.AdLogHolder
import com.velvono.chat.RoleListPresenter
import com.velvono.data.RequestCode
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.AdInfo
import com.velvono.data.info.adapter.RoleAdapter
import com.velvono.data.info.adapter.RoleFactory
import com.velvono.data.info.base.IRole
import com.velvono.mvp.BaseMvpFragment
import com.velvono.mvp.Presenter
import com.velvono.ui.view.CoordinatorTabLayout
import com.velvono.ui.view.SWRefreshView
import com.velvono.ui.view.ToolbarTab
import com.velvono.ui.view.XRecycleView
import com.andview.refreshview.XRefreshView
import java.util.Random

/**
 * 通用的item列表模式的fragment
 */

abstract class RoleFragment<V: RoleContract.RoleView, P: Presenter<in RoleContract.RoleView>>: BaseMvpFragment<RoleContract.RoleView, P>(), RoleContract.RoleView {
    /**
     * The pool lives in the companion, so every RoleFragment instance reads and drains the same
     * list, and it outlives any single fragment's detach.
     */
    companion object {
        // 所有列表共享的原生广告缓存
        private val sAds = ArrayList<AdInfo>()
        fun getAds() = sAds
    }

    lateinit var mEditText: EditText
    /**
     * Only read through isShowAd, which subclasses may override to show the banner in
     * onCreateView.
     */
    private var mShowAd = false
    lateinit var mRecycleView: XRecycleView
    lateinit var mRefreshView: SWRefreshView
    private lateinit var mTabCommentCount: ToolbarTab
    lateinit var mContainEdit: View
    lateinit var mBtnCreate: View
    lateinit var mSend: TextView
    lateinit var mSendState: TextView
    lateinit var mAddImgBtn: ImageView
    lateinit var mContainImgs: ViewGroup
    lateinit var mAdapter: RoleAdapter
    lateinit var mSendMsgUtil: RoleListPresenter
    /**
     * RefreshListener.onLoadMore sets this before loadMore runs, and addNativeAds reads it and
     * resets it. It therefore only describes the next batch that arrives.
     */
    private var mIsLoadMore = false

    /**
     * Ads this fragment took out of the shared pool, kept so that onDetach can destroy them.
     */
    private val mShowedAds = ArrayList<AdInfo>()
    fun getShowedAds() = mShowedAds

    fun log(msg: String) {
    }

    fun setLoadMore(isLoadMore: Boolean){
        this.mIsLoadMore = isLoadMore
    }

    /**
     * Ads are mixed into the batch before it is inserted at position, and then the whole list is
     * redrawn.
     */
    override fun showRoles(roles: ArrayList<IRole>, position: Int) {
        addNativeAds(roles)
        mAdapter.addItems(roles, position)
        mAdapter.notifyDataSetChanged()
    }

    override fun updateRoles(roles: ArrayList<IRole>) {
        addNativeAds(roles)
        // Captured before adding, so the range starts at the first new item. For example, with 10
        // items and 4 new ones, items 10 to 13 are inserted.
        val pos = mAdapter.getItemCount()
        mAdapter.addItems(roles)
        mAdapter.notifyItemRangeInserted(pos, roles.size)
    }

    /**
     * An empty batch from a load-more gets no ad, so no ad is appended without content and the
     * pool is not drained. A refresh still goes through addNativeToIRole even when it is empty.
     * The flag is reset in both cases.
     */
    fun addNativeAds(roles: ArrayList<IRole>){
        if(!this@RoleFragment.mIsLoadMore || roles.size != 0) {
            AdMgr.addNativeToIRole(roles, pollAd())
        }
        this@RoleFragment.mIsLoadMore = false
    }

    /**
     * 添加评论的点击事件
     */
    fun setOnCreateClick(click: (View) -> Unit){
        // 修改布局
        mContainEdit.visibility = View.GONE
        // The inline edit bar is hidden, so the create button is the only entry point for a new
        // comment.
        mBtnCreate.visibility = View.VISIBLE

        // 设置点击事件
        mBtnCreate.setOnClickListener(click)
    }

    /**
     * 刷新列表
     */
    open fun onXRefresh(){
        Logger.log("onXRefresh")
        // Only a PagedLoader presenter can reload. With any other presenter this call does
        // nothing.
        if(presenter is PagedLoader) {
            // Old items are removed before the request, so anything delivered afterwards starts
            // from an empty list.
            clearAdapter()
            (presenter as PagedLoader).refresh {
                // Once the load finishes, the header animation stops and the comment-count tab is
                // rebuilt.
                stopRefresh()
                updateCommentCount()
            }
        }
    }

    /**
     * Read once in onCreateView, so an override must already return its final value when the view
     * is created.
     */
    open val mEnablePullRefresh = true

    val mFactory = RoleFactory()

    /**
     * 网格的列数
     */
    private var mSpanCount = 6

    /**
     * Used both for the grid's column count and as every polled ad's layoutSpanSize. With the
     * default of 6, an ad gets a span size of 6.
     */
    open fun getSpanCount() = mSpanCount

    open fun getLayoutId() = R.layout.fragment_role

    /**
     * 初始化recycle view
     */
    open fun initRecycleView() {
        // 设置recycleview 装饰器
        mRecycleView.setDecoration()
        ///取消item 动画
        mRecycleView.disableAnimate()
        // Runs from onCreateView after mAdapter has been built, so overrides can use the adapter
        // here.
        val layoutManager = GridLayoutManager(mRecycleView.context, getSpanCount())

        mRecycleView.setLayoutManager(layoutManager)
        mRecycleView.setAdapter(mAdapter)
        // 回收时释放ViewHolder
        mRecycleView.setRecyclerListener(ViewRecycledListener())
    }

    open fun isShowAd() = mShowAd

    /**
     * Back first closes the input panel if one is open. The default handling runs only when
     * hidePanel returns false.
     */
    override fun onBackPressed2(): Boolean {
        if(mSendMsgUtil.hidePanel()){
            return true
        }
        return super.onBackPressed2()
    }

    /**
     * 更新评论条数
     */
    open fun updateCommentCount(){
        // The comment tab appears only for AppInfo presenters. Its label is the string form of
        // getIconRes().
        if(presenter is AppInfo) {
            var commentAble = (presenter as AppInfo)

            mTabCommentCount.visibility = View.VISIBLE
            mTabCommentCount.init(R.drawable.ic_comment, "${commentAble.getIconRes()}")
            mTabCommentCount.setOnClickListener {
                // A negative position means the adapter has no comment item, so tapping the tab
                // does nothing.
                if (mAdapter.getFirstCommentPos() >= 0) {
                    mRecycleView.smoothScrollToPosition(mAdapter.getFirstCommentPos())
                }
            }
        }
    }

    fun getRecycleView() = mRecycleView
    fun getRefreshView() = mRefreshView
    fun getSendView() = mSend

    fun getAdapter() = mAdapter

    fun getSendMsgUtil() = mSendMsgUtil

     protected open fun clearAdapter() {
         mAdapter.removeAll()
     }

     open fun loadMore(){
         // The value from the loader's callback is passed on to stopLoadMore, which ends the
         // footer state.
         if(presenter is PagedLoader) {
             (presenter as PagedLoader).loadMore {
                 getRefreshView().stopLoadMore(it)
             }
         }
     }

    fun preloadAds() {
        // Requests more ads only when the shared pool holds 5 or fewer and the fragment is
        // attached to an activity. On success the callback's mNativeAds are added to the pool.
        if(getAds().size <= 5 && activity != null) {
            AdMgr.getNativeAds(activity!!, object : OnAdCallback() {
                override fun OnSucceed() {
                    getAds().addAll(mNativeAds)
                    Logger.log("load succeed all ad = ${getAds().size} showed = ${getShowedAds().size}", AdLogHolder.instance.adTag)
                }

                override fun OnFail(adname: String, msg: String) {
                    Logger.warn("load fail = ${getAds().size} showed = ${getShowedAds().size}", AdLogHolder.instance.adTag)
                }
            })
        }
    }

    // 随机取出一个缓存的原生广告，剩余不多时预加载
    @Synchronized
    fun pollAd(): AdInfo? {
        if(getAds().size == 0){
            return null
        }
        // Picks a random index in [0, size). For example, with 3 cached ads it picks 0, 1 or 2.
        val index = Random().nextInt(getAds().size)
        var nextAd = getAds().get(index)
        // The ad moves from the shared pool into this fragment's list, so no other fragment
        // receives it and onDetach can destroy it.
        mShowedAds.add(nextAd)
        getAds().remove(nextAd)
        val size = getAds().size
        // Refill once the pool is down to 40% of NATIVE_COUNT. With NATIVE_COUNT 10 that means 0
        // to 4 left.
        if(size <=  (AdMgr.NATIVE_COUNT * 0.4).toInt()){
            // preloadAds applies its own limit of 5, so a request goes out only when both
            // thresholds allow it.
            preloadAds()
        }
        Logger.log("getAD all ad = ${getAds().size} showed = ${mShowedAds.size}", AdLogHolder.instance.adTag)
        nextAd.layoutSpanSize = getSpanCount()
        return nextAd
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Created here, after onCreateView has found the input views it is bound to below.
        mSendMsgUtil = RoleListPresenter()

        if(presenter is AppInfo) {
            activity?.let {
                mSendMsgUtil.attach(it, this)

                mSendMsgUtil.bindEditText(mEditText)
                mSendMsgUtil.bindSendButton(mSend)
                mSendMsgUtil.bindHintView(mSendState)
                mSendMsgUtil.bindExpandView(mAddImgBtn)
                mSendMsgUtil.bindLayout(mContainImgs)
                // Posting uses the title, subtitle and URL from the presenter and the current
                // reply id. On success the list reloads so the new comment shows, and on failure
                // the message is shown. The trailing lambda's value goes to showSending.
                mSendMsgUtil.mClickSend = { content, urls ->
                    Logger.log("$content $urls")

                    var commentAble = (presenter as AppInfo)

                    CommentAPI.postCommentWithLocalImg(commentAble.getTitle(), commentAble.getSubtitle(), commentAble.getUrl(), getSendMsgUtil().currentReplyId(),
                        content, urls, object : OnSocialCallBack() {
                        override fun OnFail(msg: String) {
                            getSendMsgUtil().hidePanel()
                            showMessage(msg)
                        }

                        override fun OnSucceed() {
                            onXRefresh()
                            getSendMsgUtil().hidePanel()
                        }
                    }){
                        getSendMsgUtil().showSending(it)
                    }
                }
                // The panel starts out hidden.
                mSendMsgUtil.hidePanel()
            }
        }else{
            mContainEdit.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only an OK result from the image picker is handled. Its "result" path list replaces the
        // panel's images, and super still runs for every result.
        if(requestCode == RequestCode.INSTANCE.getPICK_IMGS() && resultCode == Activity.RESULT_OK && intent != null){
            var pathList = intent.getStringArrayListExtra("result")
            mSendMsgUtil.setImages(pathList)
        }

        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Filling the pool when the fragment attaches means ads are likely ready before the first
        // batch arrives.
        preloadAds()
        log("attach")
    }

    /**
     * 初始化
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        var view = inflater.inflate(getLayoutId(), null, false)

        // The adapter must exist before initRecycleView attaches it to the list.
        mAdapter = RoleAdapter(ArrayList(), mFactory)

        mRecycleView = view.findViewById(R.id.xrecyclerview)
        initRecycleView()

        // 设置逻辑
        mRefreshView = view.findViewById(R.id.xrefreshview)
        mRefreshView.setPullRefreshEnabled(mEnablePullRefresh)
        // Auto load-more is turned on, so the listener's onLoadMore starts the next page.
        mRefreshView.setAutoLoadMore(true)
        mRefreshView.setXRefreshViewListener(RefreshListener())

        mEditText = view.findViewById(R.id.edit)

        var lineToolbar = view.findViewById<ViewGroup>(R.id.sub_toolbar)
        // On KitKat and later, the sub toolbar is padded down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            lineToolbar.setPadding(0, CoordinatorTabLayout.SystemView.getStatusBarHeight(activity), 0, 0)
        }

        // 评论条数
        mTabCommentCount = view.findViewById(R.id.comment_count)

        mContainEdit = view.findViewById(R.id.contain_edit)
        mBtnCreate = view.findViewById(R.id.btn_create)
        mSend = view.findViewById(R.id.send)
        mSendState = view.findViewById(R.id.sending_state)

        mAddImgBtn = view.findViewById(R.id.btn_add_img)
        mContainImgs = view.findViewById(R.id.contain_upload_imgs)


        log("attach")
        // The banner is shown only when isShowAd is true. A layout without contain_ad is skipped
        // by the safe call.
        if(isShowAd()) {
            view.findViewById<ViewGroup>(R.id.contain_ad)?.let {
                AdMgr.showBanner(_mActivity, it)
            }
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        log("onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        log("onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        log("onDetach")
        // Only ads this fragment took are destroyed, and ads still in the shared pool are left for
        // others. Clearing the list keeps them from being destroyed twice.
        AdMgr.destroyNativeAds(mShowedAds)
        Logger.log("clear ad ${mShowedAds.size}", AdLogHolder.instance.adTag)
        mShowedAds.clear()
    }

    override fun onPause() {
        super.onPause()
        log("onPause")
    }

    override fun onStart(){
        super.onStart()
        log("onStart")
    }

    override fun onStop() {
        super.onStop()
        log("onPause")
    }

    open fun startRefresh(){
        mRefreshView.startRefresh()
    }

    open fun stopLoadMore(){
        mRefreshView.stopLoadMore()
    }

    open fun stopRefresh() {
        mRefreshView.stopRefresh()
    }

    fun notifyRangeChanged(start: Int, count: Int){
        mAdapter.notifyItemRangeChanged(start, count)
    }

    inner class RefreshListener : XRefreshView.XRefreshViewListener {


        /**
         * A user pull goes through onXRefresh, which clears the list and reloads it.
         */
        override fun onRefresh(enable: Boolean) {
            Logger.log("RefreshListener onRefresh" + enable)
            onXRefresh()
        }

        /**
         * The no-argument callback only logs, so pulls are handled by the overload above.
         */
        override fun onRefresh() {
            Logger.log("RefreshListener onRefresh()")
        }

        override fun onLoadMore(enable: Boolean) {
            Logger.log("RefreshListener onLoadMore" + enable)
            // The flag is set before loading, so addNativeAds can skip the ad if the page comes
            // back empty.
            setLoadMore(true)
            loadMore()
        }

        override fun onHeaderMove(offset: Double, state: Int) {

        }
    }
}
