/*
 * Stands in for com.roughike.bottombar.BottomBarTab of the BottomBar library, which is not served
 * here. A small stand-in written for this project: a tab is a LinearLayout declared inside a
 * BottomBar in the layout, with the tab id as its view id.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BottomBarTab extends LinearLayout {

    public BottomBarTab(Context context) {
        super(context);
    }

    public BottomBarTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
