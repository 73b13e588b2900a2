/*
 * Holds the labels, icons and click callbacks for a ToolbarHint's left and right tabs, and pushes
 * them into the bar with one init call. The initBackAbleToolbar overloads and initMainToolbar fill
 * these fields and then call initToolBar. initToolBar gives the bar a single click listener that
 * picks onClickLeft or onClickRight by view id. bind must run first: while mBar is null,
 * initToolBar and title do nothing, and initMainToolbar throws on its !! dereferences.
 */
package com.velvono.ui.view

import android.view.View
import android.widget.TextView
import com.ashokvarma.bottomnavigation.OpenBottomNavigationTab
import com.velvono.magnet.link.R
import com.velvono.chat.CommentTabBinder
import com.velvono.data.RequestCode
import com.velvono.ui.fragment.comment.SearchFragment
import com.velvono.ui.fragment.helper.FragmentStarter
import me.yokeyword.fragmentation.SupportActivity
import me.yokeyword.fragmentation.SupportFragment

class ToolbarDelegate{
    /**
     * Every other member reads or writes through this bar; it stays null until bind is called.
     */
    var mBar:ToolbarHint?=null
    var mToolBarRightDrawable: Int=0
    var mToolBarLeftDrawable: Int= R.drawable.ic_arrow
    var mToolbarLeftText : String = ""
    var mToolbarRightText: String = ""
    /**
     * Both callbacks start as no-ops, so clicking a tab before they are assigned does nothing.
     */
    var onClickLeft:()->Unit={}
    var onClickRight:()->Unit={}
    /**
     * Returns this so that calls can be chained, as in bind(bar).title(...).
     */
    fun bind( bar:ToolbarHint):ToolbarDelegate{
        mBar=bar
        return this
    }

    fun initBackAbleToolbar(fragment:SupportFragment,drawable:Int=0,rightText:String="") {
        mToolBarLeftDrawable= R.drawable.ic_arrow
        mToolbarLeftText= ""
        // The activity is looked up at click time, and back is pressed only if it is a
        // SupportActivity, so a fragment with no activity ignores the click; onClickRight is left
        // unchanged.
        onClickLeft={
            val activity=fragment.activity
            if(activity is SupportActivity){
                activity.onBackPressedSupport()
            }
        }

        mToolBarRightDrawable=drawable
        mToolbarRightText=rightText
        initToolBar()
    }
    fun initBackAbleToolbar(activity: SupportActivity,drawable:Int=0,rightText:String="",finishActivity:Boolean=false) {
        mToolBarLeftDrawable=R.drawable.ic_arrow
        mToolbarLeftText= ""
        // When finishActivity is true, the whole activity closes; otherwise onBackPressedSupport() is called.
        onClickLeft={
            if(finishActivity){
                activity.finish()
            }else if(!finishActivity){
                activity.onBackPressedSupport()
            }
        }
        mToolBarRightDrawable=drawable
        mToolbarRightText=rightText
        initToolBar()
    }

    /**
     * Applies the current fields first, then binds only when FragmentStarter.rootFragment() is
     * non-null; it throws if the bar is unbound, a tab is null or the root's context is null.
     */
    fun initMainToolbar(){
        initToolBar()
        val root=FragmentStarter.rootFragment()
        if(root!=null) {
            CommentTabBinder
                    .bindCommentTab(root.context!!, RequestCode.INSTANCE.getNOTIFY_COMMENT_ID(), mBar!!.mLeft!!)
            CommentTabBinder
                    .bindSearchTab(root.context!!, RequestCode.INSTANCE.getTOPIC_SEARCH_KEY(), mBar!!.mRight!!,
                            {
                                // The search action opens a SearchFragment on the root fragment,
                                // built with the same key that was passed to bindSearchTab.
                                root.start(SearchFragment.factory.create(RequestCode.INSTANCE.getTOPIC_SEARCH_KEY()))
                            })
        }
    }

    fun initToolBar(){
        // The listener reads onClickLeft and onClickRight when a click happens, so reassigning
        // them after this call still takes effect; clicks on other ids are ignored.
        mBar?.init(mToolbarLeftText
                , mToolbarRightText
                ,mToolBarLeftDrawable
                ,mToolBarRightDrawable
                , View.OnClickListener {
            val id=it.id
            if(id== R.id.tab_left){
                onClickLeft.invoke()
            }else  if(id== R.id.tab_right){
                onClickRight.invoke()
            }})
    }

    /**
     * Does nothing if no bar is bound or the bar has no toolbar_title view, and still returns this
     * for chaining.
     */
    fun title(title:String):ToolbarDelegate{
        mBar?.let {
            val titleView= it.findViewById<TextView>(R.id.toolbar_title)
            titleView?.text=title
        }
        return this
    }

    val left:OpenBottomNavigationTab?
        get() {
            // Same result as mBar?.mLeft: null when no bar is bound or it has no left tab.
            return mBar?.mLeft?:return null
        }
    val right:OpenBottomNavigationTab?
    get() {
        return mBar?.mRight?:return null
    }
    val titleView: TextView?
    get() {
        return mBar?.findViewById<TextView>(R.id.toolbar_title)
    }
}
