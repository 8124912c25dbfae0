/*
 * Stands in for com.roughike.bottombar.OnTabSelectListener of the BottomBar library, which is not
 * served here. A small stand-in written for this project.
 */
package com.roughike.bottombar;

import androidx.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
