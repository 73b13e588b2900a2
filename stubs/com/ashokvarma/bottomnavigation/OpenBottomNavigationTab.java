// Our own class, not part of bottom-navigation-bar: it sits in that library's package only to open
// what the library keeps package-private (BottomNavigationTab itself, its init(), its view fields,
// BadgeItem.bindToBottomTab), so that com.velvono.ui.view.ToolbarTab can build a tab from its own
// layout.
package com.ashokvarma.bottomnavigation;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class OpenBottomNavigationTab extends BottomNavigationTab {

    public OpenBottomNavigationTab(Context context) {
        super(context);
    }

    public OpenBottomNavigationTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenBottomNavigationTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OpenBottomNavigationTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Subclasses fill the view fields here, then call super.init(). */
    @Override
    protected void init() {
        super.init();
    }

    public View getContainerView() {
        return containerView;
    }

    public void setContainerView(View view) {
        containerView = view;
    }

    public TextView getLabelView() {
        return labelView;
    }

    public void setLabelView(TextView view) {
        labelView = view;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setIconView(ImageView view) {
        iconView = view;
    }

    public FrameLayout getIconContainerView() {
        return iconContainerView;
    }

    public void setIconContainerView(FrameLayout view) {
        iconContainerView = view;
    }

    /** The badge view; in the layout it must be a com.ashokvarma.bottomnavigation.BadgeTextView. */
    public TextView getBadgeView() {
        return badgeView;
    }

    public void setBadgeView(TextView view) {
        badgeView = (BadgeTextView) view;
    }

    /** Binds the badge to this tab (the library's package-private BadgeItem.bindToBottomTab). */
    public void bindBadge(TextBadgeItem badge) {
        badge.bindToBottomTab(this);
    }

    public void bindBadge(ShapeBadgeItem badge) {
        badge.bindToBottomTab(this);
    }

    /** Shows the bound badge, if any (BadgeItem itself is package-private). */
    public void showBadge() {
        if (badgeItem != null) {
            badgeItem.show();
        }
    }

    public void hideBadge() {
        if (badgeItem != null) {
            badgeItem.hide();
        }
    }
}
