/*
 * Shows one picture page. The asset string, its index and the page count come from setAssetInfo,
 * or from the saved Bundle when the fragment is recreated. onCreateView then binds the views and
 * writes the "index / count" label. It also registers a ProgressManager response listener that
 * drives a circular progress bar, and asks Glide to load the asset's URL as a Bitmap into
 * PictureTarget, which logs each Glide lifecycle callback and hands the decoded bitmap to a
 * SubsamplingScaleImageView. onDestroy clears that target, and onSaveInstanceState writes the
 * three values under the companion keys.
 */
package com.velvono.ui.fragment.picture

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.common.util.Logger
import com.github.lzyzsd.circleprogress.CircleProgress
import com.velvono.magnet.link.R
import com.velvono.glide.GlideApp
import com.velvono.glide.ImageLoader
import com.velvono.ui.base.BaseFragment
import me.jessyan.progressmanager.ProgressListener
import me.jessyan.progressmanager.ProgressManager
import me.jessyan.progressmanager.body.ProgressInfo

class PictureFragment : BaseFragment() {
    /**
     * Null until setAssetInfo or a restored Bundle supplies it; while it is null, onCreateView
     * registers no listener and starts no load.
     */
    private var asset: String? = null
    /**
     * Zero-based index of this page, shown to the user as position + 1.
     */
    private var position: Int = 0
    private var count: Int = 0
    lateinit var mTarget: PictureTarget
    lateinit var mGif: ImageView
    lateinit var mPos:TextView
    /**
     * onSaveInstanceState writes these values, so a recreated fragment shows them again.
     */
    fun setAssetInfo(asset: String, position: Int, count: Int) {
        this.asset = asset
        this.position = position
        this.count = count
    }

    /**
     * Glide target for Bitmap loads; mImageView must be assigned before into() is called, as
     * onCreateView does, because onResourceReady reads it, while mProgress is only touched by the
     * fragment's progress listener.
     */
    class PictureTarget : SimpleTarget<Bitmap>() {
        lateinit var mImageView: SubsamplingScaleImageView
        lateinit var mProgress: CircleProgress

        override fun getRequest(): Request? {
            Logger.log("getRequest")
            return super.getRequest()
        }

        override fun onDestroy() {
            Logger.log("onDestroy")
            super.onDestroy()
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            Logger.log("onLoadCleared")
            super.onLoadCleared(placeholder)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            Logger.log("onLoadFailed")
            super.onLoadFailed(errorDrawable)
        }

        override fun onLoadStarted(placeholder: Drawable?) {
            Logger.log("onLoadStarted")
            super.onLoadStarted(placeholder)
        }

        /**
         * Wraps the bitmap in an ImageSource so the subsampling view can pan and zoom it; the
         * transition is ignored and super is not called.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            Logger.log("onResourceReady")
            mImageView.setImage(ImageSource.bitmap(resource))
        }

        override fun onStart() {
            Logger.log("onStart")
            super.onStart()
        }

        override fun onStop() {
            Logger.log("onStop")
            super.onStop()
        }

        override fun setRequest(request: Request?) {
            Logger.log("setRequest$request")
            super.setRequest(request)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_picture, container, false)
        mTarget = PictureTarget()
        mTarget.mImageView = view.findViewById<View>(R.id.imageView) as SubsamplingScaleImageView
        mTarget.mProgress = view.findViewById<View>(R.id.progress) as CircleProgress
        mGif = view.findViewById<View>(R.id.gif) as ImageView
        mPos = view.findViewById<View>(R.id.txt_pos) as TextView
        // 恢复保存的 Url
        if (savedInstanceState != null) {
            // Because of the asset == null check, values already given through setAssetInfo on
            // this instance take priority over the saved ones.
            if (asset == null && savedInstanceState.containsKey(assetKey)) {
                asset = savedInstanceState.getString(assetKey)
                position = savedInstanceState.getInt(positionKey)
                count = savedInstanceState.getInt(countKey)
            }
        }
        // Example: position 0 and count 5 give "1 / 5"; a fragment that never received values
        // shows "1 / 0".
        mPos.text = "${position + 1} / $count"
        asset?.let {
            // The listener is registered under the raw asset string, while Glide is given
            // ImageLoader.toUrl(it).
            ProgressManager.getInstance().addResponseListener(it,
                    object:ProgressListener{
                override fun onError(id: Long, e: Exception?) {

                }

                override fun onProgress(progressInfo: ProgressInfo?) {
                    // A null ProgressInfo or percent counts as 0.
                    val percent = progressInfo?.percent?:0
                    // At 100 the bar is hidden, but its progress is still set to 100 on the next
                    // line.
                    if (percent == 100)
                        mTarget.mProgress.visibility = View.GONE
                    mTarget.mProgress.progress = percent
                }
            })
            mGif.visibility = View.VISIBLE
            // The Bitmap result goes to mTarget, so it is shown through
            // PictureTarget.onResourceReady in the subsampling view, not in mGif.
            GlideApp.with(this).bitmapBuilder()
                    .defaults()
                    .load(ImageLoader.toUrl(it))
                    .into(mTarget)
        }
        return view
    }

    override fun onDestroy() {
        // Clearing the target cancels a load still in flight and lets Glide release resources held
        // for it.
        GlideApp.with(this).clear(mTarget)
        Logger.log("onDestroy Fragement")
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The three values are written only while this fragment has a view.
        if (view != null) {
            outState.putString(assetKey, asset)
            outState.putInt(positionKey, position)
            outState.putInt(countKey, count)
        }
    }

    /**
     * Bundle keys shared by onSaveInstanceState and the restore step in onCreateView.
     */
    companion object {
        private val assetKey = "asset"
        private val positionKey = "position"
        private val countKey = "count"
    }

}
