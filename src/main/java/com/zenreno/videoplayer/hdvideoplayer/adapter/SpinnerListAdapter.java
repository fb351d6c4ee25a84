/*
 * Backs a spinner with a copy of a string list, showing each string with its first letter in upper
 * case. getView builds the closed header, and getDropDownView builds the rows of the open list.
 * Each method tags the rows it inflates and reuses a passed-in view only when it carries its own
 * tag. This keeps a header layout out of the dropdown and the reverse.
 */
package com.zenreno.videoplayer.hdvideoplayer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenreno.videoplayer.hdvideoplayer.R;

import java.util.ArrayList;

public class SpinnerListAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> data=new ArrayList<>();
    LayoutInflater inflater;
    /**
     * This is the size of the list last passed to addAll, and getDropDownView uses it to find the
     * last row.
     */
    int itemCount = 0;

    public SpinnerListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    public void addAll(ArrayList<String> list) {
        // Clearing first makes the new list replace the old entries instead of being added to
        // them.
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
        this.itemCount=list.size();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getDropDownView(int position, View v, ViewGroup parent) {
        View row;

        // Header rows carry the tag "NON_DROPDOWN", so they are inflated afresh here; every view
        // passed in is expected to carry a tag.
        if (v != null && v.getTag().toString().equals("DROPDOWN")) {
            row = v;
        }else{
            row = inflater.inflate(R.layout.player_row_spinner_item, parent, false);
            row.setTag("DROPDOWN");
        }

        TextView label = (TextView) row.findViewById(R.id.tv_spinner_label);
        String title=getTitle(position);
        label.setText(title);
        // All Video is white; a reused row gets the layout's colour back.
        if(title.equals("All Video")){
            label.setTextColor(Color.WHITE);
        } else {
            label.setTextColor(context.getResources().getColor(R.color.spinner_label));
        }

        // Hides the divider on the last row only; a reused row shows it again.
        if(itemCount -1 == position){
            View separator = row.findViewById(R.id.item_divider);
            separator.setVisibility(View.GONE);
        } else {
            row.findViewById(R.id.item_divider).setVisibility(View.VISIBLE);
        }

        return row;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View row;

        // This mirrors getDropDownView: dropdown rows tagged "DROPDOWN" are never reused as the
        // header.
        if (v != null && v.getTag().toString().equals("NON_DROPDOWN")) {
            row = v;
        } else {
            row = inflater.inflate(R.layout.player_toolbar_spinner_item_actionbar, parent, false);
            row.setTag("NON_DROPDOWN");
        }

        TextView label = (TextView) row.findViewById(R.id.tvSpHeader);
        label.setText(getTitle(position));

        return row;
    }

    /**
     * Upper-cases only the first character, so "movies" becomes "Movies"; because of this, a data
     * entry of "all Video" also matches the "All Video" check in getDropDownView.
     */
    private String getTitle(int i){
        String label = data.get(i);
        if(i >=0 && i<data.size()){
            label = data.get(i).substring(0, 1).toUpperCase() + data.get(i).substring(1);
        }
        else{
            label = "";
        }
        return label;
    }
}
