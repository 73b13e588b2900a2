/*
 * Supplies the rows of an article's comment list to a RoleView. On the first page it pushes header
 * rows built from the WebViewInfo given to setElement, then requests one page of comments from
 * CommentAPI and pushes those rows as well. The topic key, name and URL must be set before
 * loadPage, because getTitle, getSubtitle and getUrl read them back as the request arguments. The
 * outcome of each request goes to the caller's callback.
 */
package com.velvono.ui.fragment.news

import com.velvono.data.Res
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.BlockTitleInfo
import com.velvono.data.info.adapter.holder.BigImageHolder
import com.velvono.data.info.base.IRole
import com.velvono.mvp.BasePresenter
import com.velvono.magnet.link.R
import com.velvono.ui.base.AppInfo
import com.velvono.ui.base.RoleContract
import com.velvono.ui.fragment.news.WebViewFragment.WebViewInfo

class CommentPresenter : BasePresenter<RoleContract.RoleView>(), AppInfo {

    private var element: WebViewInfo? = null

    fun setElement(element: WebViewInfo?) {
        this.element = element
    }

    private var topicKey: String = ""
    private var topicName: String = ""
    private var topicUrl: String = ""
    /**
     * Overwritten with the total count on each successful comment load; getIconRes hands this
     * value out.
     */
    private var commentsCount: Int = 0

    override fun getTitle(): String {
        return topicKey
    }

    override fun getSubtitle(): String {
        return topicName
    }

    override fun getUrl(): String {
        return topicUrl
    }

    override fun getIconRes(): Int {
        return commentsCount
    }

    fun setTopicKey(key: String) {
        topicKey = key
    }

    fun setTopicName(name: String) {
        topicName = name
    }

    fun setTopicUrl(url: String) {
        topicUrl = url
    }

    fun setCommentsCount(count: Int) {
        commentsCount = count
    }

    public override fun loadPage(callback: (success: Boolean) -> Unit) {
        //评论
        val cb = object : OnSocialCallBack() {
            override fun OnSucceed() {
                //统计评论数
                setCommentsCount(mCommentsTotalCount)
                //布局样式
                mComments.forEach {
                    it.layoutSpanSize = 6
                }
                (getView())?.updateRoles(mComments as ArrayList<IRole>)
                callback.invoke(true)
            }

            override fun OnFail(msg: String) {
                (getView())?.showMessage(msg)
                callback.invoke(false)
            }

        }
        //标题和图片
        if (getPage() == 0) {
            val list = ArrayList<IRole>()
            element?.apply {
                // The article row itself is used only when it has body HTML and fewer than four
                // images. HTML with 3 images gives that one row, while 4 images or empty HTML give
                // big-image rows built from imgs instead.
                if ((html.isNotEmpty() && imgs.size < 4)) {//有正文则用精简模式
                    list.add(this)
                } else {
                    list.addAll(BigImageHolder.getBigImageInfos(this.imgs) as ArrayList<IRole>)
                }
            }
            //评论类型显示标志
            list.add(BlockTitleInfo.newInstance(Res.str(R.string.comment)))
            (getView())?.updateRoles(list)
        }
        // getPage is zero-based but the API is sent getPage() + 1, so page 0 requests comment page
        // 1. Header rows are pushed only for page 0, and before this request is made.
        CommentAPI.getComments(getTitle(), getSubtitle(), getUrl(), getPage() + 1, cb)
    }


}
