/*
 * Maps each IRole.TYPE to three things: a view holder constructor, a layout resource and a click
 * handler, each kept in its own map. Holders and layouts are keyed by the type's integer viewType,
 * and clicks by the TYPE itself. Construction fills all three maps with built-in entries, then
 * hands the factory to RegisterAD so it can add its own. Callers resolve a viewType through
 * getLayout and createViewHolder, and send a tapped role to onClick.
 */
package com.velvono.data.info.adapter

import android.content.Context
import android.view.View
import com.common.util.Logger
import com.velvono.ad.RegisterAD
import com.velvono.chat.DownloadUtil
import com.velvono.data.Res
import com.velvono.data.info.AdInfo
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.ImageInfo
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.adapter.holder.AdMandiViewHolder
import com.velvono.data.info.adapter.holder.ArticleViewHolder
import com.velvono.data.info.adapter.holder.BigImageHolder
import com.velvono.data.info.adapter.holder.BlockTitleHolder
import com.velvono.data.info.adapter.holder.ButtonHolder
import com.velvono.data.info.adapter.holder.CommentViewHolder
import com.velvono.data.info.adapter.holder.FilterHolder
import com.velvono.data.info.adapter.holder.ImageHolder
import com.velvono.data.info.adapter.holder.ReplyViewHolder
import com.velvono.data.info.adapter.holder.VideoViewHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.magnet.link.R
import com.velvono.ui.FavAbleFragment
import com.velvono.ui.fragment.comment.ReplyFragment
import com.velvono.ui.fragment.helper.FragmentStarter
import com.velvono.ui.fragment.picture.PicturesFragment
import org.jetbrains.anko.browse
import org.jetbrains.anko.selector
import java.util.HashMap

class RoleFactory {
    /**
     * Keyed by viewType, not by TYPE; a constructor may return null.
     */
    private val mHolderMap = HashMap<Int, (View) -> AbsViewHolder<IRole>?>()
    private val mLayoutMap = HashMap<Int, Int>()
    /**
     * Keyed by the TYPE enum itself, so types without an entry here are treated as not clickable.
     */
    private val mClickMap = HashMap<IRole.TYPE, (role: IRole, context: Context, position: Int) -> Unit>()

    /**
     * Built-ins are registered before RegisterAD runs, so any key it registers again replaces the
     * built-in entry, since HashMap.put overwrites.
     */
    init {
        registerHolders()
        registerLayouts()
        registerClicks()
        RegisterAD.INSTANCE.register(this)
    }

    /**
     * Returns true only when a click handler exists for the role's type. For example, TITLE has a
     * holder and a layout but no handler, so it logs a warning and returns false.
     */
    fun clickAble(role: IRole): Boolean {
        return if (mClickMap.containsKey(role.type)) {
            true
        } else {
            Logger.warn("Role factory no find onclick ${role.type}")
            false
        }
    }

    /**
     * A missing viewType is only logged here; the lookup still goes ahead.
     */
    fun createViewHolder(viewType: Int, itemView: View): AbsViewHolder<IRole> {
        if (!mHolderMap.containsKey(viewType)) {
            Logger.error("Role factory no find holder $viewType")
        }
        return mHolderMap[viewType]?.invoke(itemView) as AbsViewHolder<IRole>
    }

    /**
     * Like createViewHolder, a missing key is logged and the lookup still goes ahead.
     */
    fun getLayout(viewType: Int): Int {
        if (!mLayoutMap.containsKey(viewType)) {
            Logger.error("Role factory no find layout $viewType")
        }
        return mLayoutMap[viewType] as Int
    }

    /**
     * Goes through clickAble, so an unregistered type only logs a warning and does nothing else.
     */
    fun onClick(role: IRole, context: Context, position: Int) {
        if (clickAble(role)) {
            mClickMap[role.type]?.invoke(role, context, position)
        }
    }

    /**
     * Adds all three entries for one type at once; holder and layout are stored under
     * type.viewType, and the click under type.
     */
    fun register(type: IRole.TYPE, layout: Int, createHolder: (View) -> AbsViewHolder<IRole>, onClick: (role: IRole, context: Context, position: Int) -> Unit) {
        registerHolder(type, createHolder)
        registerLayout(type, layout)
        registerClick(type, onClick)
    }

    fun registerClick(type: IRole.TYPE, onClick: (role: IRole, context: Context, position: Int) -> Unit) {
        mClickMap.put(type, onClick)
    }

    protected fun registerClicks() {
        // Expects an AdInfo and opens its mBrowserUrl in a browser with the new-task flag set.
        registerClick(IRole.TYPE.MANDI_AD) { role, context, _ ->
            context.browse((role as AdInfo).mBrowserUrl, true)
        }

        registerClick(IRole.TYPE.COMMENT) { role, _, _ ->
            FragmentStarter.start(ReplyFragment.create(role as CommentInfo))
        }

        // An ImageInfo opens the gallery of its imgs at its pos, while any other role opens only
        // its cover as a single picture.
        registerClick(IRole.TYPE.BIGPICTURE) { role, _, _ ->
            if (role is ImageInfo) {
                FragmentStarter.start(PicturesFragment.newInstance(role.imgs, pos = role.pos))
            } else {
                FragmentStarter.start(PicturesFragment.newSingle(role.cover))
            }
        }

        // VIDEO, ARTICLE and PICTURE all wrap the role in a new ParserInfo and open it in the same
        // FavAbleFragment.
        registerClick(IRole.TYPE.VIDEO) { role, _, _ ->
            FragmentStarter.start(FavAbleFragment.newInstance(ParserInfo().init(role)))
        }

        registerClick(IRole.TYPE.ARTICLE) { role, _, _ ->
            FragmentStarter.start(FavAbleFragment.newInstance(ParserInfo().init(role)))
        }

        registerClick(IRole.TYPE.PICTURE) { role, _, _ ->
            FragmentStarter.start(FavAbleFragment.newInstance(ParserInfo().init(role)))
        }
        // Shows an untitled chooser listing the star_market strings; whichever item is picked, the
        // market is opened.
        registerClick(IRole.TYPE.SETTING_STAR) { _, context, _ ->
            context.selector("", Res.array(R.array.star_market), { _, _ ->
                DownloadUtil.openMarket()
            })
        }
    }

    /**
     * Two TYPEs with the same viewType would share one slot, and the later registration wins.
     */
    fun registerHolder(type: IRole.TYPE, createHolder: (View) -> AbsViewHolder<IRole>?) {
        mHolderMap.put(type.viewType, createHolder)
    }

    /**
     * REPLY, SEND and RECEIVE all share ReplyViewHolder.
     */
    protected fun registerHolders() {
        registerHolder(IRole.TYPE.BIGPICTURE) { BigImageHolder(it) as AbsViewHolder<IRole> }
        registerHolder(IRole.TYPE.PICTURE) { ImageHolder(it) as AbsViewHolder<IRole> }
        registerHolder(IRole.TYPE.VIDEO) { VideoViewHolder(it) }
        registerHolder(IRole.TYPE.ARTICLE) { ArticleViewHolder(it) as AbsViewHolder<IRole> }
        registerHolder(IRole.TYPE.MANDI_AD) { AdMandiViewHolder(it) }
        registerHolder(IRole.TYPE.TITLE) { BlockTitleHolder(it) as AbsViewHolder<IRole> }
        registerHolder(IRole.TYPE.FILTER) { FilterHolder(it) as AbsViewHolder<IRole> }
        registerHolder(IRole.TYPE.BUTTON) { ButtonHolder(it) as AbsViewHolder<IRole> }
        registerHolder(IRole.TYPE.COMMENT) { CommentViewHolder(it) as AbsViewHolder<IRole> }
        registerHolder(IRole.TYPE.REPLY) { ReplyViewHolder(it) as AbsViewHolder<IRole> }
        registerHolder(IRole.TYPE.SEND) { ReplyViewHolder(it) as AbsViewHolder<IRole> }
        registerHolder(IRole.TYPE.RECEIVE) { ReplyViewHolder(it) as AbsViewHolder<IRole> }
    }

    fun registerLayout(type: IRole.TYPE, layout: Int) {
        mLayoutMap.put(type.viewType, layout)
    }

    /**
     * Layouts are shared across types: VIDEO and ARTICLE use item_video, while PICTURE, COMMENT,
     * REPLY, SEND and RECEIVE all use item_comment.
     */
    protected fun registerLayouts() {
        registerLayout(IRole.TYPE.BIGPICTURE, R.layout.item_image_big)
        registerLayout(IRole.TYPE.PICTURE, R.layout.item_comment)
        registerLayout(IRole.TYPE.VIDEO, R.layout.item_video)
        registerLayout(IRole.TYPE.ARTICLE, R.layout.item_video)
        registerLayout(IRole.TYPE.MANDI_AD, R.layout.item_mandi_ad)
        registerLayout(IRole.TYPE.TITLE, R.layout.item_title)
        registerLayout(IRole.TYPE.FILTER, R.layout.item_filter)
        registerLayout(IRole.TYPE.BUTTON, R.layout.item_button)
        registerLayout(IRole.TYPE.COMMENT, R.layout.item_comment)
        registerLayout(IRole.TYPE.REPLY, R.layout.item_comment)
        registerLayout(IRole.TYPE.SEND, R.layout.item_comment)
        registerLayout(IRole.TYPE.RECEIVE, R.layout.item_comment)
    }
}
