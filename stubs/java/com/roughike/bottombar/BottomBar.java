/*
 * Stands in for com.roughike.bottombar.BottomBar of the BottomBar library, which is not served
 * here. A small stand-in written for this project: a horizontal LinearLayout whose BottomBarTab
 * children are declared in the layout. A tap selects a tab; selecting fires the select listener
 * with the tab's view id; tapping the selected tab fires the reselect listener. Setting the select
 * listener fires it once for the tab already selected.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {

    private List<BottomBarTab> tabs;
    private int currentPosition = 0;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getTabs();
    }

    // The tabs are inflated after the constructor, so they are collected on first need.
    private List<BottomBarTab> getTabs() {
        if (tabs == null) {
            tabs = new ArrayList<BottomBarTab>();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof BottomBarTab) {
                    final int position = tabs.size();
                    tabs.add((BottomBarTab) child);
                    child.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onTabClicked(position);
                        }
                    });
                }
            }
            markSelected();
        }
        return tabs;
    }

    private void onTabClicked(int position) {
        if (position == currentPosition) {
            if (onTabReselectListener != null) {
                onTabReselectListener.onTabReSelected(getTabs().get(position).getId());
            }
        } else {
            selectTabAtPosition(position);
        }
    }

    private void markSelected() {
        for (int i = 0; i < tabs.size(); i++) {
            BottomBarTab tab = tabs.get(i);
            tab.setSelected(i == currentPosition);
            tab.setAlpha(i == currentPosition ? 1f : 0.6f);
        }
    }

    public int getTabCount() {
        return getTabs().size();
    }

    public BottomBarTab getTabAtPosition(int position) {
        return getTabs().get(position);
    }

    public void selectTabAtPosition(int position) {
        getTabs();
        if (position == currentPosition) {
            return;
        }
        currentPosition = position;
        markSelected();
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tabs.get(position).getId());
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && getTabCount() > 0) {
            listener.onTabSelected(tabs.get(currentPosition).getId());
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }
}
