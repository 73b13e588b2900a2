/*
 * Shows a crawled article as a WebView row above its comments, with CommentPresenter supplying the
 * rows. onActivityCreated registers the WEBVIEW holder, copies the topic from the ParserInfo
 * argument into the presenter and calls loadParserInfo. That method either reuses already parsed
 * HTML or fetches the page off the main thread and trims it with buildHtml. The WebViewInfo
 * reaches the presenter before any refresh starts, so the first page can show the article first.
 */
package com.velvono.ui.fragment.news

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import com.alibaba.fastjson.JSONArray
import com.velvono.chat.AdLogHolder
import com.velvono.chat.JsonHelper
import com.velvono.chat.TextCleaner
import com.velvono.data.Res
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.SimpleRoleInfo
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IHtml
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderTools
import com.velvono.mvp.Presenter
import com.velvono.magnet.link.R
import com.velvono.ui.FavAbleFragment
import com.velvono.ui.base.RoleContract
import com.velvono.ui.base.RoleFragment
import com.common.util.Logger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class WebViewFragment : RoleFragment<RoleContract.RoleView, CommentPresenter>(), RoleContract.RoleView {

    private var parserInfo = ParserInfo()
    private var topicKey: String = ARG_TOPIC_KEY
    private var refreshEnabled = true

    override fun isShowAd(): Boolean {
        return refreshEnabled
    }

    companion object WebViewFragmentCompanion {

        @JvmStatic
        val ARG_TOPIC_KEY = "arg_topickey"

        /**
         * The arguments carry the serialized ParserInfo under FavAbleFragment's parser key and the
         * topic key under ARG_TOPIC_KEY; onActivityCreated reads both back.
         */
        fun newInstance(parserInfo: ParserInfo, topicKey: String): WebViewFragment {
            val args = Bundle()
            args.putSerializable(FavAbleFragment.getArgParserKey(), parserInfo)
            args.putString(ARG_TOPIC_KEY, topicKey)
            val fragment = WebViewFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created eagerly so onActivityCreated can configure it; presenter returns this same
     * instance.
     */
    var commentPresenter: CommentPresenter = CommentPresenter()
        private set

    override val presenter: CommentPresenter get() {
        return commentPresenter
    }

    // Index of the first flag found at or after startAt; moves past the flag unless include is set
    fun indexOfFlag(html: String, array: JSONArray, include: Boolean, startAt: Int = 0): Int {
        var result = -1
        // Flags are tried in array order, not by earliest position. With flags ["</p>", "<div>"],
        // html "<div></p>" and include true, the result is 5 even though "<div>" sits at 0.
        for (i in 0 until array.size) {
            val flag = array.getString(i)
            result = html.indexOf(flag, startAt)
            // The first flag found stops the search; otherwise -1 is returned. Example: flags
            // ["<div>"], html "ab<div>x", include false gives 2 + 5 = 7.
            if (result >= 0) {
                if (!include) {
                    result += flag.length
                }
                break
            }
        }
        return result
    }

    /**
     * Wraps the fragment in a style block that uses theme colours and renames every "href" text to
     * "hnone", so anchors lose their targets. It also caps inline images at full width; only
     * lowercase and uppercase img tags are matched, not mixed case.
     */
    fun formatHtml(htmlToFormat: String): String {
        var ret = "<style>h1{font-size:18px} body { color:${Res.colorHtml(R.color.colorActive)}; background:${Res.colorHtml(
            R.color.colorPrimary
        )}; line-height:160%}</style><html>$htmlToFormat" +
                "<html/>"
        ret = ret.replace("href", "hnone")
        return ret.replace("<img ", "<img style=\"max-width: 100%;\"height=\"auto\"")
                .replace("<IMG ", "<IMG style=\"max-width: 100%;\"height=\"auto\"")
    }

    inner class WebContainer(context: Context) : WebView(context)

    inner class WebViewHolder(itemView: View) : AbsViewHolder<IRole>(itemView) {

        private var webContainer: WebContainer? = null

        override fun onLoadAvatar(url: String, imageView: ImageView) {

        }

        override fun onLoadImgs(url: String, imageView: ImageView) {

        }

        fun bindElement(element: WebViewInfo) {
            super.bind(element)
            // The WebView is built once per holder on the application context and kept across
            // binds, so later binds only reload its HTML.
            if (webContainer == null) {
                webContainer = WebContainer(
                    itemView!!.context.applicationContext
                )
                webContainer!!.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                val lp = webContainer!!.layoutParams
                lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
                (itemView.findViewById<View>(R.id.container) as ViewGroup).addView(webContainer)
            }
            if (webContainer != null) {
                webContainer!!.loadDataWithBaseURL(
                    null, formatHtml(element.html),
                    "text/html", "utf-8", null
                )
            }
        }

        override fun bind(element: IRole) {
            bindElement(element as WebViewInfo)
        }

        override fun destroy() {
            super.destroy()
            recycleWebView()
        }

        /**
         * Detaches the WebView from its container before destroying it, then clears the field so
         * the next bindElement builds a fresh one.
         */
        fun recycleWebView() {
            webContainer?.apply {
                removeAllViews()
                (parent as ViewGroup).removeView(this)
                tag = null
                clearHistory()
                destroy()
                Logger.log("recycle webview", AdLogHolder.instance.memoryTag)
            }
            webContainer = null
        }
    }

    fun buildHtml(element: WebViewInfo): String {
        var first = ""
        var content = SpiderTools.load(element.url, true, SpiderTools.readCharSet(parserInfo))
        val imgOnlyFlag = SpiderTools.readImgOnlyFlag(parserInfo)
        val imgOnly = content.contains(imgOnlyFlag)
        // A page counts as image-only only when the flag is non-blank and present. In that case
        // this returns an empty string, and CommentPresenter then shows big-image rows because
        // html is empty.
        if (!(imgOnly && imgOnlyFlag.isNotBlank())) {
            val index = indexOfFlag(content, JsonHelper.instance.parseArray(SpiderTools.readBegin(parserInfo)),
                SpiderTools.includeBegin(parserInfo))
            if (index >= 0) {
                // The end search starts at the begin index, and includeEnd is inverted for
                // indexOfFlag. With includeEnd true the index moves past the flag, so the
                // substring keeps it; with false it stops at the flag's start. If no begin flag is
                // found, the whole page is kept.
                val end = indexOfFlag(content, JsonHelper.instance.parseArray(SpiderTools.readEnd(parserInfo)),
                    !SpiderTools.includeEnd(parserInfo), index)
                if (end >= 0 && index <= end) {
                    content = content.substring(index, end)
                }
            }
            var body = TextCleaner.instance.stripTags(content)
            val replaces = JsonHelper.instance.parseObjectPath(SpiderTools.readReplace(parserInfo))
            replaces.keys.forEach { key ->
                val target = JsonHelper.instance.getStringOrEmpty(replaces, key)
                // Each replacement key is matched case-sensitively against the tag-stripped text,
                // in the map's key order.
                body = body.replace(key, target, false)
            }

            first = "<h3>" + element.name + "</h3>" + body
        }
        return first
    }

    fun loadParserInfo(parserInfo: ParserInfo) {
        val webViewInfo = WebViewInfo()
        webViewInfo.name = parserInfo.topicName
        webViewInfo.url = parserInfo.topicUrl
        webViewInfo.imgs = parserInfo.imgs
        webViewInfo.html = parserInfo.parsedHtml
        webViewInfo.parserType = parserInfo.parserType
        // Pre-parsed HTML is used directly. Otherwise the network load and parsing run on a
        // background thread, and only the refresh goes back to the UI thread. In both paths the
        // presenter gets the element before the refresh starts.
        if (webViewInfo.html.isNotBlank()) {
            commentPresenter.setElement(webViewInfo)
            startRefresh()
        } else {
            doAsync {
                webViewInfo.html = buildHtml(webViewInfo)
                commentPresenter.setElement(webViewInfo)
                uiThread {
                    startRefresh()
                }
            }
        }
    }

    class WebViewInfo : SimpleRoleInfo(), IHtml {

        override var parserType: SpiderTools.PARSER = SpiderTools.PARSER.TOUTIAO
        /**
         * The WEBVIEW type sends this row to the layout and WebViewHolder registered in
         * onActivityCreated.
         */
        override var type: IRole.TYPE = IRole.TYPE.WEBVIEW
        override var url: String = ""
        var html: String = ""
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registration comes before loadParserInfo, which may start a refresh right away when the
        // HTML is already parsed.
        mFactory.registerLayout(IRole.TYPE.WEBVIEW, R.layout.item_webview)
        mFactory.registerHolder(IRole.TYPE.WEBVIEW) { view ->
            WebViewHolder(view)
        }
        val args = arguments
        var info: ParserInfo? = null
        if (args != null) {
            info = args.getSerializable(FavAbleFragment.getArgParserKey()) as ParserInfo
            if (info != null) {
                parserInfo = info
                commentPresenter.setTopicUrl(info.topicUrl)
                commentPresenter.setTopicKey(info.topicKey)
                commentPresenter.setTopicName(info.topicName)
                loadParserInfo(info)
            }

            topicKey = args.getString(ARG_TOPIC_KEY)
            // A non-blank topic-key argument wins over the ParserInfo topic. The presenter then
            // requests comments by that key, using it as both key and name, with an empty URL.
            if (topicKey.isNotBlank()) {
                mSendMsgUtil.setEditHint(Res.str(R.string.comment) + " " + info?.topicName + ": ", true)
                commentPresenter.setTopicUrl("")
                commentPresenter.setTopicKey(topicKey)
                commentPresenter.setTopicName(topicKey)
            }
        }
    }
}
