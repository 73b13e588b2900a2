/*
 * A bottom-navigation tab reused as a toolbar tab. Its init inflates its own layout, assigns the
 * view fields the base class works with and computes labelScale, then delegates to super.init().
 * select and unSelect animate the label between full size and labelScale, and then run the base
 * behaviour. The public init(iconId, hint) and showNotify set the icon, colors and badge, and then
 * call initialise(true) so the changes take effect. showNotify can also send a portrait URL to
 * ImageLoader for the icon view.
 */
package com.velvono.ui.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ashokvarma.bottomnavigation.OpenBottomNavigationTab
import com.ashokvarma.bottomnavigation.ShapeBadgeItem
import com.ashokvarma.bottomnavigation.TextBadgeItem
import com.velvono.magnet.link.R
import com.velvono.data.Res
import com.velvono.glide.ImageLoader

class ToolbarTab:OpenBottomNavigationTab{

    /**
     * Ratio of the inactive to the active label dimension; with 12 and 14, for example, it is
     * about 0.857, so an unselected label shrinks to roughly 86%.
     */
    internal var labelScale: Float = 0.toFloat()
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
            context,
            attrs,
            defStyleAttr,
            defStyleRes
    )

    override fun init() {

        paddingTopActive = resources.getDimension(R.dimen.fixed_height_top_padding_active).toInt()
        paddingTopInActive = resources.getDimension(R.dimen.fixed_height_top_padding_inactive).toInt()

        // attachToRoot is true, so the layout's views become children of this tab, and the
        // returned view is this tab itself.
        val view = LayoutInflater.from(context).inflate(R.layout.view_toolbar_tab, this, true)

        containerView = view.findViewById(R.id.fixed_bottom_navigation_container)
        labelView = view.findViewById<View>(R.id.fixed_bottom_navigation_title) as TextView
        iconView = view.findViewById<View>(R.id.fixed_bottom_navigation_icon) as ImageView
        iconContainerView = view.findViewById<View>(R.id.fixed_bottom_navigation_icon_container) as FrameLayout
        badgeView = view.findViewById<View>(R.id.fixed_bottom_navigation_badge) as TextView

        // Computed before super.init() runs, alongside the view fields above.
        labelScale = resources.getDimension(R.dimen.fixed_label_inactive) / resources.getDimension(R.dimen.fixed_label_active)

        super.init()
    }

    /**
     * An iconId of 0 skips everything, including the hint; an empty hint sets the icon and colors
     * but binds no badge.
     */
    public fun init(iconId:Int,hint:String=""){
        if(iconId!=0){
            setIcon(Res.drawable(iconId))
            val activeColor= Res.color(R.color.colorActionInActive)
            val inactiveColor= Res.color(R.color.colorActionActive)
            setActiveColor(activeColor)
            setInactiveColor(inactiveColor)
            if(hint.length>0) {
                val notificationItem = TextBadgeItem()
                        .setText(hint)
                bindBadge(notificationItem)
            }
            initialise(true)
        }
    }

    override fun select(animate: Boolean,duration: Int) {
        // Scales the label back to 1 over duration milliseconds whatever animate says, then lets
        // the base class select.
        labelView.animate().scaleX(1f).scaleY(1f).setDuration(duration.toLong()).start()
        super.select(animate,duration)
    }

    override fun unSelect(animate: Boolean,duration: Int) {
        // Shrinks the label to labelScale over duration milliseconds, then lets the base class
        // unselect.
        labelView.animate().scaleX(labelScale).scaleY(labelScale).setDuration(duration.toLong()).start()
        super.unSelect(animate,duration)
    }

    override fun setNoTitleIconParams(layoutParams: FrameLayout.LayoutParams) {
        // Left empty: the layout params are not changed
    }

    override fun setNoTitleIconContainerParams(layoutParams: FrameLayout.LayoutParams) {
        // Left empty: the layout params are not changed
    }
    /**
     * Sets the same colors as init, then shows or hides the badge, sets the icon and applies
     * everything with initialise(true).
     */
    fun showNotify(isShow:Boolean,url:String?,@DrawableRes iconId:Int=0){
        val activeColor= Res.color(R.color.colorActionInActive)
        val inactiveColor= Res.color(R.color.colorActionActive)
        setActiveColor(activeColor)
        setInactiveColor(inactiveColor)

        if(isShow){
           // Each call with isShow true builds and binds a new oval badge before showing it.
           val badgeItem=ShapeBadgeItem()
                    .setShape(ShapeBadgeItem.SHAPE_OVAL)
            bindBadge(badgeItem)
            showBadge()
        }else{
            hideBadge()
        }
       if(iconId==0){
           // With no iconId, the error drawable is set as the icon.
           setIcon(Res.getErrorDrawable())
       }else {
           setIcon(Res.drawable(iconId))
       }
       initialise(true)
        // A null or empty url leaves the drawable icon as it is.
        if(url != null && url.length > 0)
        ImageLoader.loadPortrait(url, iconView)
    }
}
