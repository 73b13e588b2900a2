/*
 * Binds a MagnetRole search result into a list row. It looks up the row's views once and
 * highlights the previous and current search keys in the name and description. It shows a star
 * string built from pageCount next to a page label, and sets up a copy button and a "more" menu.
 * The menu joins the built-in entries from a string array with extra entries read from the
 * "more_action" config value, and maps each selector position back to one of the two sources.
 */
package com.velvono.miniworld.holder

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.velvono.chat.DownloadUtil
import com.velvono.chat.JsonHelper
import com.velvono.chat.TextCleaner
import com.velvono.data.Res
import com.velvono.data.Umeng
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.magnet.link.R
import com.velvono.miniworld.role.MagnetRole
import com.velvono.miniworld.search.MagnetSearch
import org.jetbrains.anko.browse
import org.jetbrains.anko.selector

class MagnetViewHolder(itemView: View) : AbsViewHolder<IRole>(itemView) {
    private var engineName: TextView? = null
    private var magnet: TextView? = null
    private var btnMore: View? = null
    private var txtMore: TextView? = null
    private var txtCopy: TextView? = null
    private var repeatHint: TextView? = null

    override fun onLoadImgs(url: String, imageView: ImageView) {

    }

    override fun onLoadAvatar(url: String, imageView: ImageView) {

    }

    override fun bind(element: IRole) {
        // Throws if element is null or not a MagnetRole.
        bindElement(element as MagnetRole)
    }

    /**
     * Copies the keyword of the element it was built with; element!! throws on click if that
     * element was null.
     */
    private class CopyClickListener : View.OnClickListener {
        private var element: MagnetRole? = null

        constructor(element: MagnetRole?) {
            this.element = element
        }

        override fun onClick(v: View) {
            val keyword = element!!.keyword
            DownloadUtil.copyToClipboard(keyword)
        }
    }

    fun transformText(text: String): String {
        // Both keys go to highlight as one space-joined string, so text matching either key is
        // highlighted.
        val keys = MagnetSearch.lastSearchKey + " " + MagnetSearch.currentKey
        return MagnetSearch.highlight(text, keys)
    }

    fun bindElement(element: MagnetRole) {
        // A null engineName marks that no lookup has happened yet; all views are found together,
        // so later binds reuse them.
        if (engineName == null) {
            engineName = itemView.findViewById(R.id.engineName)
            magnet = itemView.findViewById(R.id.magnet)
            mName = itemView.findViewById(R.id.name)
            mDes = itemView.findViewById(R.id.des)
            btnMore = itemView.findViewById(R.id.btn_more)
            txtMore = itemView.findViewById(R.id.txt_more)
            txtCopy = itemView.findViewById(R.id.txt_copy)
            repeatHint = itemView.findViewById(R.id.repeat_hint)
        }
        // One star per page count, e.g. pageCount 3 gives "★★★"; zero or a negative count leaves
        // the string empty.
        val count = element.pageCount
        var star = ""
        for (i in 0 until count) {
            star += "★"
        }

        // The highlighted text is parsed as HTML, so highlight markup is rendered rather than
        // shown literally.
        mName?.setText(Html.fromHtml(transformText(element.name)))
        mDes?.setText(Html.fromHtml(transformText(element.content)))
        if (element.isSelected) {
            repeatHint?.visibility = View.VISIBLE
        } else {
            repeatHint?.visibility = View.GONE
        }
        engineName?.text = "${MagnetSearch.getPageLabel(element.title, element.page)} $star"
        magnet?.text = element.keyword

        val moreDraw = Res.drawable(R.drawable.ic_arrow_right, R.color.colorInActive, Res.fontTitle(), Res.fontTitle())
        txtMore?.setCompoundDrawables(null, null, moreDraw, null)
        // The "[type]" placeholder is matched case-sensitively and replaced with the engine's
        // label.
        txtCopy?.text = Res.str(R.string.copy_hint).replace("[type]", element.engine.label, false)
        txtCopy?.setOnClickListener(CopyClickListener(element))

        // The entries read from config are appended to this list, so its built-in size is captured
        // first as the offset for config positions.
        val actions = Res.array(R.array.action_more)
        // Actions from the "more_action" config follow the built-in ones
        val actionCount = actions.size
        val extraActions = JsonHelper.instance.parseArray(Umeng.value("more_action", "[]"))
        for (item in extraActions) {
            val entry = item as JSONObject
            // A missing name becomes an empty entry, so list positions stay aligned with extraActions
            // indices.
            val name = entry.getString("name") ?: ""
            actions.add(name)
        }
        btnMore?.setOnClickListener {
            // Positions 0 to 3 copy the keyword, the plain-text name, or the plain-text
            // description, or open the keyword in a browser.
            itemView.context.selector("", actions) { _, position ->
                when (position) {
                    0 -> DownloadUtil.copyToClipboard(element.keyword)
                    1 -> DownloadUtil.copyToClipboard(TextCleaner.instance.stripTags(element.name))
                    2 -> DownloadUtil.copyToClipboard(TextCleaner.instance.stripTags(element.content))
                    // The true argument asks anko to start the browser in a new task.
                    3 -> itemView.context.browse(element.keyword, true)
                    else -> {
                        // Selector positions past the built-in entries map into the config array;
                        // e.g. with 4 built-in entries, position 4 reads extraActions[0].
                        val obj = extraActions[position - actionCount] as JSONObject
                        // An entry without "value" copies an empty string.
                        val action = obj.getString("value") ?: ""
                        DownloadUtil.copyToClipboard(action)
                    }
                }
            }
        }
    }
}
