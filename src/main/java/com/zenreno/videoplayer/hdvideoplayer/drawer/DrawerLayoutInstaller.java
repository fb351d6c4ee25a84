/*
 * DrawerLayoutInstaller is a builder: from(activity) makes one, each setter stores its value and
 * returns the same instance for chaining, and build does all the work in one pass. build moves
 * whatever is the first child of android.R.id.content into the drawer, so it must run after the
 * activity's content view is set. The toolbar is optional; without it no toggle is made.
 */
package com.zenreno.videoplayer.hdvideoplayer.drawer;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenreno.videoplayer.hdvideoplayer.R;

/**
 * Puts an activity's content into a DrawerLayout inflated from the drawer root, with the left
 * view as its start drawer; the toolbar's navigation icon then opens and closes the drawer.
 */
public class DrawerLayoutInstaller {
    private final Activity activity;
    /**
     * Layout resource whose root must be a DrawerLayout, since build casts the inflated view to
     * one.
     */
    private int drawerRoot;
    private View drawerLeftView;
    /**
     * Width in pixels of the start drawer, passed straight into its layout params.
     */
    private int drawerLeftWidth;
    private Toolbar toolbar;

    private DrawerLayoutInstaller(Activity activity) {
        this.activity = activity;
    }

    public static DrawerLayoutInstaller from(Activity activity) {
        return new DrawerLayoutInstaller(activity);
    }

    public DrawerLayoutInstaller drawerRoot(int layoutResId) {
        drawerRoot = layoutResId;
        return this;
    }

    public DrawerLayoutInstaller drawerLeftView(View view) {
        drawerLeftView = view;
        return this;
    }

    public DrawerLayoutInstaller drawerLeftWidth(int width) {
        drawerLeftWidth = width;
        return this;
    }

    public DrawerLayoutInstaller withNavigationIconToggler(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public DrawerLayout build() {
        // Inflated without a parent; it gets its layout params only when it is added to the
        // content frame below.
        DrawerLayout drawerLayout = (DrawerLayout) LayoutInflater.from(activity).inflate(drawerRoot, null);
        ViewGroup contentFrame = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentFrame.getChildAt(0);
        // The content must be detached first: addView on a view that still has a parent throws
        // IllegalStateException.
        contentFrame.removeView(content);
        drawerLayout.addView(content, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Gravity.START marks this child as the start drawer, so DrawerLayout slides it in from
        // the leading edge.
        drawerLayout.addView(drawerLeftView, new DrawerLayout.LayoutParams(drawerLeftWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        contentFrame.addView(drawerLayout);
        // With no toolbar given, no toggle is wired and the drawer opens only by its edge swipe.
        if (toolbar != null) {
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
            drawerLayout.addDrawerListener(toggle);
            // syncState sets the navigation icon to match the drawer's current open or closed
            // state.
            toggle.syncState();
        }
        return drawerLayout;
    }
}
