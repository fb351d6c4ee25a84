/*
 * Base activity that builds the toolbar and the navigation drawer whenever a layout is set.
 * setContentView finds the toolbar and calls the setupToolbar hook. Unless shouldInstallDrawer
 * returns false, it then wraps the content in a drawer with a 300dp GlobalMenuView on the left,
 * toggled by the toolbar's navigation icon.
 */
package com.zenreno.videoplayer.hdvideoplayer.drawer;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

import com.zenreno.videoplayer.hdvideoplayer.R;
import com.zenreno.videoplayer.hdvideoplayer.helper.AndroidUtilites;

public class BaseActivity extends AppCompatActivity implements GlobalMenuView.OnHeaderClickListener {

    GlobalMenuView menuView;
    protected DrawerLayout drawerLayout;
    Toolbar mToolbar;
    @Override
    public void setContentView(final int layoutResID) {
        // The toolbar must be found before setupDrawer, because the drawer's navigation toggle is
        // wired to getToolbar().
        super.setContentView(layoutResID);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar();
        if (shouldInstallDrawer()) {
            setupDrawer();
        }
    }
    protected void setupToolbar(){
    }
    private void setupDrawer(){
        menuView  = new GlobalMenuView(this);
        menuView.setOnHeaderClickListener(this);
        drawerLayout = DrawerLayoutInstaller.from(this)
                .drawerRoot(R.layout.player_drawer_root)
                .drawerLeftView(menuView)
                .drawerLeftWidth(AndroidUtilites.dp(300.0F))
                .withNavigationIconToggler(getToolbar())
                .build();
    }
    public Toolbar getToolbar() {
        return mToolbar;
    }
    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }
    /**
     * Needs the drawer to be installed; otherwise menuView is still null.
     */
    protected void setDrawerData(){
        menuView.setHeaderData();
    }
    @Override
    public void onHeaderClick(View v) {
        // Tapping the menu header closes the left drawer.
        drawerLayout.closeDrawer(Gravity.START);
    }
    protected boolean shouldInstallDrawer() {
        return true;
    }
}
