/*
 * Builds a looping image carousel from a list of roles. createCircleViewPager inflates the layout,
 * attaches a MyViewPagerAdapter to the LoopViewPager and links the CircleIndicator to it. Each
 * page shows one role's cover and name. The adapter's page count comes from mSize, not from the
 * vector, so mSize must never exceed vector.size.
 */
package com.velvono.ui.view

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.hejunlin.superindicatorlibray.CircleIndicator
import com.hejunlin.superindicatorlibray.LoopViewPager
import com.velvono.magnet.link.R
import com.velvono.data.info.base.IRole
import com.velvono.glide.ImageLoader
import java.util.Vector

object ViewCreator {
    /**
     * @param vector roles shown by their cover and name
     *
     */
     fun createCircleViewPager(ctx:Context,vector:Vector<IRole>):View{
        val circleView = LayoutInflater
                .from(ctx)
                .inflate(R.layout.view_circle_viewpager, null)
        val circleViewPager = circleView.findViewById<LoopViewPager>(R.id.viewpager)
        val indicator = circleView.findViewById<CircleIndicator>(R.id.indicator)

        // mSize starts at 0, so it is set to the vector's size before the adapter is attached;
        // with 3 roles, for example, the pager gets 3 pages.
        val viewPagerAdapter = MyViewPagerAdapter(vector)
                viewPagerAdapter.mSize = vector.size
                circleViewPager.setAdapter(viewPagerAdapter)
                circleViewPager.setLooperPic(true)
                indicator.setViewPager(circleViewPager)
                viewPagerAdapter.notifyDataSetChanged()
        return circleView
    }

     class MyViewPagerAdapter(val vector:Vector<IRole>) : PagerAdapter() {
         var mSize:Int=0
         /**
          * Raises the count by one and refreshes the pager; the vector must already hold the new
          * role at index mSize - 1.
          */
         fun addItem(){
             mSize++
             notifyDataSetChanged()
         }
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the page view that instantiateItem added and returned for this position.
            container.removeView(`object` as View)
        }

        override fun getCount(): Int {
            return mSize
        }

        /**
         * Inflates a new item view on each call, with no parent, and adds it to the container by
         * hand; position indexes the vector directly.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater
                    .from(container.context.applicationContext)
                    .inflate(R.layout.item_circle, null, false)
            val imageView = view.findViewById<View>(R.id.image) as ImageView
            val tv = view.findViewById<View>(R.id.image_desc) as TextView
            tv.text = vector[position].name
            ImageLoader.load(vector[position].cover, imageView)
            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page's key object is its own view, so a view matches only the key it was
            // returned as.
            return view == `object`
        }
    }
}
