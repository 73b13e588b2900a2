/*
 * Fills a row from a native media ad. bind reports exposure, then copies the ad's images, icon,
 * title and description onto the AdInfo before calling the base bind. It then labels the download
 * button from the app status and sets a click handler that forwards clicks to the ad.
 */
package com.velvono.ad.exclude

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.common.util.Logger
import com.velvono.ad.base.AdMgr
import com.velvono.data.info.AdInfo
import com.velvono.data.info.base.AbsImageViewHolder
import com.velvono.glide.ImageLoader
import com.velvono.magnet.link.R
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeMediaADData
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton

class AdGdtNativeViewHolder(view: View) : AbsImageViewHolder<AdInfo>(view) {
    var download: TextView? = null
    var play : TextView? = null
    var mediaView : MediaView? = null

    override fun onLoadAvatar(url: String, imageView: ImageView) {
        ImageLoader.load(url, imageView)
    }

    private fun initVideo(data : NativeMediaADData) {
    }

    override fun bind(element: AdInfo) {
        // onExposured runs on every bind with the row view; the cast requires madView to hold a
        // NativeMediaADData.
        val data = (element.madView as NativeMediaADData).also {
            it.onExposured(itemView)
        }

        Logger.log("icon = ${data.iconUrl} img=${data.imgUrl} " +
                "imgs = ${data.imgList.size} ")
        // Pattern 1 wraps the single imgUrl in a one-item list and pattern 3 copies imgList; any
        // other pattern leaves imgs and imgsSmall unchanged, and both fields share one list.
        when(data.adPatternType) {
            1 -> {
                element.imgs = arrayListOf(data.imgUrl)
                element.imgsSmall = element.imgs
            }
            3 -> {
                element.imgs = data.imgList.toCollection(ArrayList())
                element.imgsSmall = element.imgs
            }
        }

        element.cover = data.iconUrl
        element.name = data.title
        element.content = data.desc
        // The fields are set before this call so the base binding receives this ad's values.
        super.bind(element)

        // The views are looked up once per holder and reused on later binds; only download is
        // checked, so all three are found together.
        if (download == null) {
            download = itemView.findViewById<View>(R.id.btn_download) as TextView
            mediaView = itemView.findViewById<View>(R.id.gdt_media_view) as MediaView
            play = itemView.findViewById<View>(R.id.btn_play) as TextView
        }

        if (!data.isAPP) {
            download?.text = "浏览"
        } else {
            // Each known status picks a fixed label, and status 4 shows progress, e.g. progress 37
            // gives "37%"; unknown codes get the non-app label.
            when (data.appStatus) {
                0 -> download?.text = "下载"
                1 -> download?.text = "启动"
                2 -> download?.text = "更新"
                4 -> download?.text = "${data.progress}%"
                8 -> download?.text = "安装"
                16 -> download?.text = "下载失败，重新下载"
                else -> download?.text = "浏览"
            }
        }

        itemView.setOnClickListener { view ->
            if (AdMgr.adAutoDownload()) {
                data.onClicked(view)
            } else if (data.appStatus == 0) {
                view.context.alert {
                    title = "${element.name} ${download?.text}?"
                    message = element.content
                    yesButton {
                        data.onClicked(view)
                    }
                    noButton {}
                }.show()
            } else {
                data.onClicked(view)
            }
        }
    }
}
