/*
 * Plays the video for one ParserInfo passed in the arguments, finding its stream URL in one of two
 * ways. onCreate reads the parser info together with its capture pattern and ignore rule.
 * onViewCreated sets up the player with the cover and title, then calls startParsing. When a URL
 * pattern exists, startParsing fetches the topic page in the background and takes the first regex
 * match. When no pattern exists, it embeds a CaptureWebView that reports URLs through
 * DiamondContentCallback. Both routes end in loadVideo, which hides the loading hint, gives the
 * URL to the player and starts playback.
 */
package com.velvono.ui.diamon

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard
import com.velvono.magnet.link.R
import com.velvono.chat.AppSettings
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.ReaderFactory
import com.velvono.data.spider.SpiderTools
import com.velvono.glide.ImageLoader
import com.velvono.ui.base.BaseFragment
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DiamondFragment : BaseFragment() {
    companion object DiamondFragmentCompanion {

        private var argParserKey = "arg_parser"

        private fun getArgParserKey() = argParserKey

        /**
         * Stores parserInfo as a Serializable under the argument key; onCreate casts it back, so
         * it must be present.
         */
        fun newInstance(parserInfo: ParserInfo): DiamondFragment {

            return DiamondFragment().apply {
                arguments = Bundle().apply {
                    this.putSerializable(getArgParserKey(), parserInfo)
                }
            }
        }
    }

    /**
     * Both are filled from parserInfo in onCreate and used only by the web view route.
     */
    private var ignoreUrl = ""
    private var capturePattern = ""

    private var parserInfo = ParserInfo()
    private lateinit var mContainDiamond: ViewGroup

    private lateinit var mPlayer: JZVideoPlayerStandard
    private lateinit var mHintLoading: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if arguments are null or the key is missing.
        parserInfo = arguments?.getSerializable(getArgParserKey()) as ParserInfo
        with(ReaderFactory) {
            capturePattern = SpiderTools.readVideoCapturePattern(parserInfo)
            ignoreUrl = SpiderTools.readVideoCaptureIgnore(parserInfo)
        }


    }

     override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

         return inflater.inflate(R.layout.activity_dp, container, false)
    }

    override fun onStop() {
        super.onStop()
        // Releases every player, not just this one, each time the fragment stops.
        JZVideoPlayer.releaseAllVideos()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.run {
            mPlayer = findViewById(R.id.videoplayer)
            mContainDiamond = findViewById(R.id.contain_diamond)
            ImageLoader.load(parserInfo.cover, mPlayer.thumbImageView)
            mPlayer.isClickable = false
            mHintLoading = findViewById(R.id.hint_loading)
            // The player starts with an empty URL, so until loadVideo runs it shows only the cover
            // and title.
            mPlayer.setUp("", 0, parserInfo.topicName)
            startParsing()
        }

    }



    fun loadVideo(url: String) {
        mHintLoading.visibility = View.GONE

        // These orientation fields are static on JZVideoPlayer, so they affect every player in the
        // process.
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        mPlayer.setUp(url, 0, parserInfo.topicName)
        doAsync {
            activity?.runOnUiThread {
                // a click on the thumb view starts playback
                mPlayer.onClick(View(context).apply {
                    id = R.id.thumb
                })
            }
        }
    }
    override fun onBackPressedSupport(): Boolean {
        // Lets the player leave fullscreen first; the return value still comes from the
        // superclass.
        JZVideoPlayer.backPress()
        return super.onBackPressedSupport()
    }

    fun startParsing() {

        val rule = SpiderTools.readVideoUrlPattern(parserInfo)
        if (rule==null||rule.isBlank())
        {
            // no url pattern: capture the video url from a web view
            val webView = CaptureWebView(this@DiamondFragment.context!!)
            mContainDiamond.addView(webView)
            // The ignore rule and the listener are set before loadUrl, so they are in place when
            // the page starts loading.
            webView.mIgnoreUrl = ignoreUrl
            webView.listenCapture(capturePattern, DiamondContentCallback(webView, this))
            webView.loadUrl(parserInfo.topicUrl)
        }
        else{
            doAsync{
                // Runs off the UI thread and fetches the page with the app's UTF-8 charset
                // setting.
                val page: String = SpiderTools.load(parserInfo.topicUrl,true,AppSettings.instance.utf8Charset)
                val regex = Regex(rule)
                val matchResults = regex.findAll(page).toList()
                // Only the first match is used, and group 1 must hold the URL; for example, a rule
                // of src="(.+?)" gives the quoted value. A missing group gives an empty URL, and
                // with no match the loading hint stays shown.
                if (matchResults.size>0)
                {
                    uiThread {
                        loadVideo(matchResults[0].groups[1]?.value ?:"")
                    }
                }
            }
        }
    }

}
