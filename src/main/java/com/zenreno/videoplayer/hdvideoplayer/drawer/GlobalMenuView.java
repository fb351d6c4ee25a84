/*
 * GlobalMenuView builds the drawer's view in code, as a vertical LinearLayout with the header
 * TextView over a ListView that the GlobalMenuAdapter fills. The constructor leaves both empty;
 * setHeaderData must be called to give the header its text and the adapter its items. Clicks on
 * the header go to the optional OnHeaderClickListener, while the list's rows are handled by the
 * adapter, not here.
 */
package com.zenreno.videoplayer.hdvideoplayer.drawer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenreno.videoplayer.hdvideoplayer.R;
import com.zenreno.videoplayer.hdvideoplayer.helper.AndroidUtilites;

import java.util.ArrayList;

/**
 * The drawer's view: a header with the app's name over the list of the menu's items, each a label
 * with the package name at the same index of the menu arrays.
 */
public class GlobalMenuView extends LinearLayout implements View.OnClickListener {

    public interface OnHeaderClickListener {
        void onHeaderClick(View v);
    }

    private final TextView header;
    private final GlobalMenuAdapter menuAdapter;
    private OnHeaderClickListener onHeaderClickListener;

    public GlobalMenuView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        header = new TextView(context);
        header.setBackgroundResource(R.color.colorPrimary);
        header.setTextColor(Color.WHITE);
        header.setTextSize(20);
        // dp converts through the application's display density, so ApplicationLoader must have
        // run first; the taller top padding pushes the name toward the header's bottom.
        header.setPadding(AndroidUtilites.dp(16), AndroidUtilites.dp(48), AndroidUtilites.dp(16), AndroidUtilites.dp(16));
        header.setOnClickListener(this);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(context);
        menuAdapter = new GlobalMenuAdapter(context);
        listView.setAdapter(menuAdapter);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        onHeaderClickListener = listener;
    }

    public void setHeaderData() {
        header.setText(R.string.app_name);
        // The two arrays are paired by index: labels[2] goes with packages[2] and item index 2.
        String[] labels = getResources().getStringArray(R.array.global_menu_labels);
        String[] packages = getResources().getStringArray(R.array.global_menu_packages);
        ArrayList<GlobalMenuAdapter.GlobalMenuItem> items = new ArrayList<>();
        // The loop runs over labels, so packages needs at least as many entries or packages[i]
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < labels.length; i++) {
            items.add(new GlobalMenuAdapter.GlobalMenuItem(labels[i], packages[i], i));
        }
        menuAdapter.setItems(items);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap on the header does nothing.
        if (onHeaderClickListener != null) {
            onHeaderClickListener.onHeaderClick(v);
        }
    }
}
