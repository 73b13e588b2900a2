/*
 * Binds two toolbar tabs to remote comment data so that each tab can show a badge when new content
 * arrives. Each bind method creates a TopicHolder for its key and starts an asynchronous fetch.
 * The fetch's success callback hands the newest item to notifyIfChanged. A click listener then
 * hides the badge and calls saveLast before it navigates. The fetch callback and the click
 * listener share mutable boxes, so a click can arrive before or after the fetch completes.
 */
package com.velvono.chat

import android.content.Context
import android.view.View
import com.velvono.magnet.link.R
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.LoginAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.ui.fragment.MainSettingFragment
import com.velvono.ui.fragment.helper.FragmentStarter
import com.velvono.ui.view.ToolbarTab
import kotlin.jvm.internal.Ref
import me.yokeyword.fragmentation.SupportFragment

object CommentTabBinder {

    fun bindCommentTab(context: Context, key: String, tab: ToolbarTab) {
        tab.showNotify(false, LoginAPI.getUserAvatar())

        // The holder is boxed so that the anonymous fetch callback and the click listener below
        // share one instance.
        val holder = Ref.ObjectRef<TopicHolder>()
        holder.element = TopicHolder(key)
        // Set once a new received comment has been marked; passed on when the settings page is opened
        val hasNewReply = Ref.BooleanRef()
        hasNewReply.element = false
        // Fetches page 0 of received comments. A failure is ignored and leaves the badge hidden.
        CommentAPI.getReceiveComments(0, object : OnSocialCallBack() {
            override fun OnFail(msg: String) {

            }

            override fun OnSucceed() {
                // Only the first comment's id is compared, and an empty list never reaches
                // notifyIfChanged, so the badge stays hidden.
                if (mComments.size > 0) {
                    holder.element!!.notifyIfChanged(
                        mComments[0].comment_id,
                        object : Function0<Unit> {
                            override fun invoke() {
                                hasNewReply.element = true
                                tab.showNotify(true, LoginAPI.getUserAvatar())
                            }
                        }
                    )
                }
            }
        })

        tab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tab.showNotify(false, LoginAPI.getUserAvatar())
                // Saved on each click, so the badge shows again only for a newer value.
                holder.element!!.saveLast()
                FragmentStarter.start(MainSettingFragment.newInstance(hasNewReply.element) as SupportFragment)
                // Resetting the flag after opening means the next settings visit reports a new
                // reply only if another one is marked.
                hasNewReply.element = false
            }
        })
    }

    fun bindSearchTab(context: Context, searchTopicKey: String, tab: ToolbarTab, click: () -> Unit) {
        tab.showNotify(false, "", R.drawable.ic_search)

        val holder = Ref.ObjectRef<TopicHolder>()
        holder.element = TopicHolder(searchTopicKey)
        // The key fills all three topic arguments. On success, the first comment's content, not
        // its id, is the value that gets compared.
        CommentAPI.loadTopic(searchTopicKey, searchTopicKey, searchTopicKey, object : OnSocialCallBack() {
            override fun OnFail(msg: String) {

            }

            override fun OnSucceed() {
                if (mComments.size > 0) {
                    holder.element!!.notifyIfChanged(mComments[0].content, object : Function0<Unit> {
                        override fun invoke() {
                            tab.showNotify(true, "", R.drawable.ic_search)
                        }
                    })
                }
            }
        }, 20)

        tab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tab.showNotify(false, "", R.drawable.ic_search)
                holder.element!!.saveLast()
                // The caller's action runs last, after the badge is hidden and the current value
                // is saved.
                click()
            }
        })
    }
}
