/*
 * Builds the publish form for a topic and posts what the user submits. loadPage works off the UI
 * thread, creates a PublishItemInfo from topicKey and stores it in publishItem along with the
 * gameInfo key. On the first page it assembles a heading, an optional image picker, the form item,
 * hint rows and hint images, then delivers them to the view on the UI thread. publish depends on
 * that stored publishItem and does nothing until loadPage has set it.
 */
package com.velvono.ui.fragment.comment

import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.BlockTitleInfo
import com.velvono.data.info.PublishItemInfo
import com.velvono.data.info.base.IRole
import com.velvono.mvp.BasePresenter
import com.velvono.ui.base.RoleContract
import com.velvono.ui.fragment.publish.PublishFragment
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class PublishPresenter : BasePresenter<RoleContract.RoleView>() {
    var topicKey: String = ""
    var publishItem: PublishItemInfo? = null
    var gameInfo: BaseGameInfo? = null
    fun publish(json: String, content: String, callback: OnSocialCallBack) {
        publishItem?.let {
            CommentAPI.postJsonData(it.topicKey, it.topicTitle, "", content, json, callback)
            // With a game item key the same content is also posted under the combined key, so
            // topic t and game g give t_g; the outcome of that second post is discarded through
            // EmptyCallBack.
            if (!it.mGameItemKey.isBlank()) {
                CommentAPI.postJsonData(buildKey(it.topicKey, it.mGameItemKey), it.topicTitle, "",
                        content, json, CommentAPI.EmptyCallBack)
            }
        }
    }

    companion object KeyCompanion {
        // A role-specific topic key is the base key with the role key appended
        fun buildKey(topicKey: String, roleKey: String): String {
            return if (roleKey.isBlank()) {
                topicKey
            } else {
                topicKey + "_" + roleKey
            }
        }
    }

    override fun loadPage(done: (success: Boolean) -> Unit) {
        super.loadPage(done)
        doAsync {
            val list = ArrayList<IRole>()

            val info = PublishItemInfo.newInstance(topicKey)
            publishItem = info
            // A missing gameInfo leaves an empty key, which both publish and buildKey treat as
            // having no role.
            publishItem?.mGameItemKey = gameInfo?.key ?: ""
            if (page == 0) {

                list.add(BlockTitleInfo.newInstance(info.topicTitle))
                if (info.hasKey("imgs")) {
                    val imgInfo = PublishFragment.SelectImgInfo()
                    imgInfo.name = info.mImageDes
                    list.add(imgInfo)
                }
                list.add(info)
                if (info.mHints != null) {
                    for (hint in info.mHints!!) {
                        list.add(BlockTitleInfo.newInstance(hint.toString(), 6))
                    }
                }
                list.addAll(info.mHintImgs)
            }
            uiThread {
                view?.updateRoles(list)
                done(true)
            }
        }
    }
}
