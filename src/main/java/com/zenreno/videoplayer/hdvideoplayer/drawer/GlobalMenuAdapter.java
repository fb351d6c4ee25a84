/*
 * List adapter for the drawer menu. Each row shows a label and a banner image that Glide loads
 * from a remote URL built from the item's pname, and tapping the row opens that package's market
 * details page. Items are kept in the adapter's own list, which setItems replaces. getCount and
 * getItem read that list rather than ArrayAdapter's storage. Rows are recycled through a view
 * holder stored in each view's tag.
 */
package com.zenreno.videoplayer.hdvideoplayer.drawer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreno.videoplayer.hdvideoplayer.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class GlobalMenuAdapter extends ArrayAdapter<GlobalMenuAdapter.GlobalMenuItem> {
    private final List<GlobalMenuItem> menuItems = new ArrayList<>();
    private final LayoutInflater inflater;
    /**
     * The context that this adapter was made with; each drawer's adapter loads and starts through
     * its own.
     */
    private final Context mContext;
    /**
     * Copies the given items, so later changes to the caller's list do not show until setItems is
     * called again. Notifying makes the list redraw.
     */
    public void setItems(ArrayList<GlobalMenuItem> items){
        menuItems.clear();
        menuItems.addAll(items);
        notifyDataSetChanged();
    }
    public GlobalMenuAdapter(Context context) {
        super(context, 0);
        mContext = context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return menuItems.size();
    }
    @Override
    public GlobalMenuItem getItem(int position) {
        return menuItems.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable across setItems calls.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MenuItemViewHolder holder;
        // A new row is inflated and its child views are looked up once. A recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            holder = new MenuItemViewHolder();
            convertView= inflater.inflate(R.layout.player_item_global_menu,parent,false);
            holder.llGroup = (LinearLayout) convertView.findViewById(R.id.llGroup);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
            convertView.setTag(holder);
        } else {
            holder = (MenuItemViewHolder) convertView.getTag();
        }
        // A divider item has null label and pname: it shows an empty row with no icon and no link.
        final GlobalMenuItem item = getItem(position);
        holder.tvLabel.setText(item.label);
        if (item.pname == null) {
            // A recycled row may still carry an earlier item's image request and click handler, so
            // both are cleared.
            Glide.clear(holder.ivIcon);
            holder.llGroup.setOnClickListener(null);
            return convertView;
        }
        // The image URL is a fixed path ending in the pname plus ".jpg".
        String url = "http://www.appmaker.example/applist/appicons/listbanner/"+item.pname+".jpg";
        Glide.with(mContext)
                .load(Uri.parse(url))
                .into(holder.ivIcon);
        holder.llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an app that handles market URLs the tap opens nothing.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + item.pname));
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        return convertView;
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    private class MenuItemViewHolder {
        LinearLayout llGroup;
        ImageView ivIcon;
        TextView tvLabel;
    }
    /**
     * A menu entry. dividerMenuItem returns an entry with every field at its default (null label
     * and pname), which getView draws as a divider. The no-argument constructor is private, so
     * that factory is the only way to get one.
     */
    public static class GlobalMenuItem {
        public String label;
        public String pname;
        public int positionMenu;
        public static GlobalMenuItem dividerMenuItem() {
            return new GlobalMenuItem();
        }

        public GlobalMenuItem(String label, String pname, int positionMenu) {
            this.label = label;
            this.pname = pname;
            this.positionMenu = positionMenu;
        }
        private GlobalMenuItem(){

        }
    }
}
