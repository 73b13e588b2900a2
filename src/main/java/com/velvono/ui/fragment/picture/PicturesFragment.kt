/*
 * Hosts a ViewPager with one PictureFragment page per URL. newSingle and newInstance pack the URL
 * list, a title list and a start index into the fragment's arguments. onCreate reads back the
 * index and the URLs, and onActivityCreated attaches PicturesAdapter on the child fragment manager
 * and scrolls to the start index. The adapter builds a new PictureFragment for each position and
 * passes it its URL, its index and the total.
 */
package com.velvono.ui.fragment.picture

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.common.util.Logger
import com.velvono.magnet.link.R
import com.velvono.ui.base.BaseFragment

/**
 * 多图片点击查看，使用 ViewPager 进行viewPager 管理
 */
class PicturesFragment : BaseFragment(), View.OnClickListener {

    /**
     * Start page index, taken from the arguments under posKey and written back on save.
     */
    private var mPos: Int = 0
    /**
     * Empty by default, so without arguments the adapter reports zero pages.
     */
    private var urls: ArrayList<String> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mPos = arguments!!.getInt(posKey, 0)
            urls = arguments!!.getStringArrayList(ARG_URLS)
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_pictures, container, false)
        return prepareView(view)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so the pager from fragment_pictures can be found in the view.
        view?.let { it.findViewById<View>(R.id.horizontal_pager) as ViewPager }?.let {
            it.adapter = PicturesAdapter(childFragmentManager)
            // Keeps up to three pages on each side of the current one alive, so their Glide loads
            // can start before they are shown.
            it.offscreenPageLimit = 3
            // Passing true animates the scroll to the start page.
            it.setCurrentItem(mPos, true)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.imageView -> {
                Logger.log("Clicked")
            }
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(posKey, mPos)
    }

    /**
     * Being inner, the adapter reads the outer urls list each time it is asked, and as a
     * FragmentStatePagerAdapter it may drop offscreen pages, which then restore their values from
     * their own saved Bundle.
     */
    private inner class PicturesAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int = urls.size

        override fun getItem(position: Int): Fragment? {
            val fragment = PictureFragment()
            val url = urls[position] ?: ""
            fragment.setAssetInfo(url, position, urls.size)
            return fragment
        }
    }

    companion object {
        private val posKey = "arg_pos"

        fun getPosKey() = posKey

        private val ARG_URLS = "arg_urls"

        fun getUrlsKey() = ARG_URLS

        private val titlesKey = "arg_contents"

        fun getTitlesKey() = titlesKey

        /**
         * 使用单个url创建 PicturesFragment
         */
        fun newSingle(url: String): PicturesFragment {
            val urls: ArrayList<String> = ArrayList()
            urls.add(url)
            // The single URL becomes a one-element list, with empty titles and start index 0.
            return newInstance(urls)
        }

        /**
         * 使用 url 列表创建 PicturesFragment
         */
        fun newInstance(
                urls: ArrayList<String>,
                titles: ArrayList<String> = ArrayList(),
                pos: Int = 0): PicturesFragment {
            // Everything goes into arguments, so the values stay with the fragment when the system
            // recreates it.
            val args = Bundle()
            args.putStringArrayList(getUrlsKey(), urls)
            args.putInt(getPosKey(), pos)
            args.putStringArrayList(getTitlesKey(), titles)
            val fragment = PicturesFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
