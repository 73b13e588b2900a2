/*
 * Base for list item holders. bind stores the element, looks up the shared child views once by id,
 * and fills them from the element read as an IRole: name, description, time, cover, a first
 * preview and up to nine grid thumbnails. It also fills praise and reply counts when the element
 * is an IComment. Loading images is left to subclasses through onLoadAvatar and onLoadImgs, which
 * bind calls for the cover, the preview and each grid cell. For reply elements, tapping a
 * thumbnail opens a picture viewer.
 */
package com.velvono.data.info.base

import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.ImageView
import android.widget.TextView
import com.velvono.data.Res
import com.velvono.data.info.ArticleInfo
import com.velvono.data.info.VideoInfo
import com.velvono.magnet.link.R
import com.velvono.ui.fragment.helper.FragmentStarter
import com.velvono.ui.fragment.picture.PicturesFragment
import com.velvono.ui.view.SimpleGridView

abstract class AbsViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var mElement: T? = null
    /**
     * Kept for the holder's whole life and reused on each bind; it attaches to the preview layout
     * during the first bind.
     */
    var mSimpleGridView = SimpleGridView().apply {
        mRate = 9f / 16f
        mPaddingLeft = 0
        mPaddingRight = mPaddingLeft
    }
    /**
     * Turned on by bind for reply elements; nothing here turns it off again.
     */
    var mViewGallery = false
    var mName: TextView? = null
    var mTime: TextView? = null
    var mDes: TextView? = null
    var mContainPreviews: AbsoluteLayout? = null
    var mPreview: ImageView? = null
    var mReplyCount: TextView? = null
    var mPraiseCount: TextView? = null
    var mReName: TextView? = null
    var mImgView: ImageView? = null


    open fun bind(element: T) {
        mElement = element
        // mName serves as the first-bind marker: while it is null, every view lookup and the grid
        // binding run once. A subclass that sets mName before calling this skips the whole block.
        if (mName == null) {
            mName = itemView.findViewById(R.id.name)
            mTime = itemView.findViewById(R.id.time)
            mImgView = itemView.findViewById(R.id.img)
            mDes = itemView.findViewById(R.id.des)

            mContainPreviews = itemView.findViewById(R.id.contain_imgs)
            mSimpleGridView.bindParent(mContainPreviews)

            mPreview = itemView.findViewById(R.id.preview)
            mReplyCount = itemView.findViewById(R.id.reply)
            mPraiseCount = itemView.findViewById(R.id.praise)
            mReName = itemView.findViewById(R.id.rename)
        }
        // Every element must implement IRole, or this cast throws a ClassCastException.
        val info = element as IRole
        mName?.text = Html.fromHtml(info.name)
        mDes?.text = Html.fromHtml(info.content)
        val isEmpty = info.content.isNullOrEmpty()
        if (isEmpty) {
            mDes?.visibility = View.GONE
        } else if (!isEmpty) {
            mDes?.visibility = View.VISIBLE
        }
        mTime?.text = info.time

        if (mImgView != null && info.cover.isNotEmpty()) {
            onLoadAvatar(info.cover, mImgView!!)
        }

        if (info is ArticleInfo || info is VideoInfo) {
            if (mPreview != null && info.imgsSmall.size > 0) {
                onLoadAvatar(info.imgsSmall[0], mPreview!!)
            }
        }

        // The grid shows at most nine thumbnails
        var imgs = info.imgsSmall
        // Example: twelve thumbnails are cut to the first nine as a new list, while eight keep the
        // original list.
        if (info.imgsSmall.size >= 9) {
            imgs = info.imgsSmall.subList(0, 9).toCollection(ArrayList())
        }
        if (info.type == IRole.TYPE.REPLY) {
            mViewGallery = true
        }
        mSimpleGridView.addImgs(imgs)
        if (mContainPreviews != null) {
            val size = imgs.size
            for (i in 0 until size) {
                val imageView: ImageView = mSimpleGridView.getImg(i)
                onLoadImgs(imgs[i], imageView)
                if (mViewGallery) {
                    // The index is stored on the view so that the shared click handler knows which
                    // cell was tapped. The viewer opens at that index with info.imgs and an empty
                    // second list.
                    imageView.setTag(R.id.view_index, i)
                    imageView.setOnClickListener {
                        val tag = it.getTag(R.id.view_index)
                        val highImgs = ArrayList<String>()
                        FragmentStarter.start(PicturesFragment.newInstance(info.imgs, highImgs, tag as Int))
                    }
                }
            }
        }

        // Only IComment elements show counts; each count gets an icon tinted colorInActive and
        // sized by Res.font10().
        if (info is IComment) {
            mPraiseCount?.text = info.praiseCount
            setDrawableLeft(mPraiseCount, R.drawable.ic_praise)
            mReplyCount?.text = info.replyCount
            setDrawableLeft(mReplyCount, R.drawable.ic_comment)
        }
    }

    abstract fun onLoadAvatar(url: String, imageView: ImageView)

    abstract fun onLoadImgs(url: String, imageView: ImageView)

    open fun destroy() {}

    fun setDrawableLeft(view: TextView?, resId: Int) {
        view?.apply {
            val drawable = Res.drawable(resId,
                R.color.colorInActive,
                Res.font10(),
                Res.font10())
            // Only the left drawable is set; top, right and bottom are cleared.
            setCompoundDrawables(drawable, null, null, null)
        }
    }

    /**
     * Example: one or two images give Res.widthPer2() and three give Res.widthPer3(); any other
     * count, including zero, gives 100. Read this only after bind has set mElement, because a null
     * element fails the cast.
     */
    val imageRect: Int
        get() {
            val info = mElement as IRole
            val size = info.imgs.size
            return when (size) {
                1 -> Res.widthPer2()
                2 -> Res.widthPer2()
                3 -> Res.widthPer3()
                else -> 100
            }
        }
}
