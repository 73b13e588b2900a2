/*
 * Drives the search screen by combining stored search history with hot and frequent searches
 * fetched for the topic, and by recording new searches. commentItems caches the fetched rows, so
 * only a first-page load with an empty cache goes to the network; later ones rebuild from the
 * cache. show re-reads history each time before appending commentItems, and a config flag can hide
 * the fetched rows.
 */
package com.velvono.ui.fragment.comment

import com.velvono.magnet.link.R
import com.velvono.data.GlobeSetting
import com.velvono.data.Res
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.BlockTitleInfo
import com.velvono.data.info.CacheListMgr
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.IFavAble
import com.velvono.data.info.base.IRole
import com.velvono.mvp.BasePresenter
import com.velvono.ui.base.AppInfo
import com.velvono.ui.base.RoleContract
import com.common.util.Logger

class SearchPresenter : BasePresenter<RoleContract.RoleView>(), AppInfo {
    private val totalCount: Int = 0
    override fun getTitle(): String = topicKey
    override fun getSubtitle(): String = topicTitle
    override fun getUrl(): String = topicUrl
    override fun getIconRes(): Int = totalCount
    var topicTitle: String = ""
    private var topicUrl: String = ""
    var topicKey: String = ""
    val commentItems = arrayListOf<IRole>()
    /**
     * History persists under the name search_history; removal goes by content string, which
     * SearchHistoryItem returns as its fav key.
     */
    private val searchHistory = CacheListMgr<SearchHistoryItem>("search_history", GlobeSetting.BOOK_FAV)

    fun addSearchHistory(content: String) {
        val item = SearchHistoryItem()
        item.content = content
        item.type = IRole.TYPE.SEARCH_HISTORY
        searchHistory.add(item)
    }

    fun removeSearchHistory(content: String) {
        searchHistory.remove(content)
    }

    /**
     * Text that matches a listed hot comment is sent as a praise for it and returns at once; other
     * text is posted as a new comment. Nothing is sent while hot search is off.
     */
    fun postSearchContent(content: String) {
        if (isHotSearchEnabled) {
            commentItems.forEach {
                if (it is CommentInfo) {
                    if (it.content == content) {
                        Logger.log("postSearhContent $content hot=${it.content} hot id=${it.comment_id}")
                        CommentAPI.postPraise(title, it.comment_id, true)
                        return
                    }
                }
            }
            Logger.log("postSearhContent $content")
            CommentAPI.postCommentWithLocalImg(title, title, "", 0, content)
        }
    }

    /**
     * Three items give four rows: a full-width heading of span 24, then each item set to span 8
     * and the given type. Empty input gives an empty list with no heading, and the items are
     * changed in place.
     */
    fun withTitleBlock(items: java.util.ArrayList<IRole>, title: String, type: IRole.TYPE): ArrayList<IRole> {
        val list = arrayListOf<IRole>()
        if (items.size > 0) {
            val info = BlockTitleInfo()
            info.name = title
            info.layoutSpanSize = 24
            list.add(info)
        }
        items.forEach {
            it.layoutSpanSize = 8
            it.type = type
            list.add(it)
        }
        return list
    }

    override fun loadPage(done: (success: Boolean) -> Unit) {
        super.loadPage(done)
        // Pages after the first add nothing, and this override does not call done for them.
        if (page == 0) {
            if (commentItems.size == 0) {
                loadTopic(done)
            } else {
                show()
                done(true)
            }
        }
    }

    val isHotSearchEnabled: Boolean
        get() = GlobeSetting.CONFIG_APP.value().getBoolean("show_hot_searh") ?: true

    fun loadTopic(done: (success: Boolean) -> Unit) {
        if (commentItems.size == 0) {
            CommentAPI.loadTopic(title, title, "",
                    object : OnSocialCallBack() {
                        override fun OnFail(msg: String) {
                            view?.showMessage(msg)
                            done(false)
                        }

                        override fun OnSucceed() {
                            // Hot comments come first and the frequent searches after them, each
                            // under its own heading.
                            commentItems += withTitleBlock(mHotComments as ArrayList<IRole>, Res.str(R.string.title_hotest), IRole.TYPE.SEARCH)
                            commentItems += withTitleBlock(mComments as ArrayList<IRole>, Res.str(R.string.title_every_search), IRole.TYPE.SEARCH)
                            show()
                            done(true)
                        }
                    }, 50, 100)
        } else {
            show()
        }
    }

    fun show() {
        val list = ArrayList<IRole>()
        try {

            list += withTitleBlock(searchHistory.get() as ArrayList<IRole>,
                    Res.str(R.string.title_history), IRole.TYPE.SEARCH_HISTORY)
        } catch (e: Exception) {
            searchHistory.delete()
        }

        if (isHotSearchEnabled) {
            commentItems.forEach {
                list += it
            }
        }
        view?.updateRoles(list)
    }

    class SearchHistoryItem : CommentInfo(), IFavAble {
        override fun getFavKey(): String {
            return content
        }

        override var type: IRole.TYPE = IRole.TYPE.SEARCH_HISTORY
    }
}
