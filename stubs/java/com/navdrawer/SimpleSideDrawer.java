/*
 * Stand-in for the side drawer library, which no registry serves. Written from what MainActivity
 * calls: a panel on the left over the activity's content that toggleLeftDrawer() opens and
 * closes.
 */
package com.navdrawer;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleSideDrawer {

    private final Activity mActivity;
    private final FrameLayout mOverlay;
    private final FrameLayout mLeftPanel;

    /**
     * Call after setContentView: the panel is laid over the activity's content.
     */
    public SimpleSideDrawer(Activity activity) {
        mActivity = activity;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        mOverlay = new FrameLayout(activity);
        mOverlay.setBackgroundColor(Color.argb(120, 0, 0, 0));
        mOverlay.setVisibility(View.GONE);
        mOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLeftSide();
            }
        });
        mLeftPanel = new FrameLayout(activity);
        mLeftPanel.setClickable(true);
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f);
        mOverlay.addView(mLeftPanel, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(mOverlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Inflates the layout into the left panel and returns it.
     */
    public View setLeftBehindContentView(int leftLayoutId) {
        mLeftPanel.removeAllViews();
        View view = LayoutInflater.from(mActivity).inflate(leftLayoutId, mLeftPanel, false);
        mLeftPanel.addView(view);
        return view;
    }

    public boolean isClosed() {
        return mOverlay.getVisibility() != View.VISIBLE;
    }

    public void toggleLeftDrawer() {
        if (isClosed()) {
            mOverlay.setVisibility(View.VISIBLE);
            mOverlay.bringToFront();
        } else {
            closeLeftSide();
        }
    }

    public void closeLeftSide() {
        mOverlay.setVisibility(View.GONE);
    }
}
