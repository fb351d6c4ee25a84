/*
 * Shows either a folder list or the videos inside one folder, depending on the key that addAll was
 * given. With an empty key, the rows come from MediaGalleryController.folderList, with counts from
 * mapFolder. With any other key, the rows are the entries of mapFolder for that key. The row count
 * is the number the caller passed, not the size of either list. Every row click goes through the
 * one shared onClick, which reads the holder from the row's tag and calls back into the context,
 * cast to Player_FolderActivity.
 */
package com.zenreno.videoplayer.hdvideoplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreno.videoplayer.hdvideoplayer.Player_FolderActivity;
import com.zenreno.videoplayer.hdvideoplayer.R;
import com.zenreno.videoplayer.hdvideoplayer.helper.ApplicationLoader;
import com.zenreno.videoplayer.hdvideoplayer.helper.MediaGalleryController;

public class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    Context context;
    /**
     * This is the value getItemCount reports, and only addAll sets it; it must not exceed the size
     * of the list used in the current mode, or get(position) throws IndexOutOfBoundsException.
     */
    int itemCount = 0;

    /**
     * An empty string selects folder mode; any other value is used as a key into
     * MediaGalleryController.mapFolder.
     */
    String keyName = "";


    public FolderListAdapter(Context context) {
        this.context = context;
        itemCount = 0;
    }

    /**
     * For example, addAll(3, "") shows the first three folder names, while addAll(n, key) shows
     * the first n videos of mapFolder.get(key); notifyDataSetChanged then rebinds every visible
     * row.
     */
    public void addAll(int count, String key) {
        keyName = key;
        itemCount = count;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindListFeedItem(position, (CellFeedViewHolder) viewHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View convertView = LayoutInflater.from(ApplicationLoader.applicationContext).inflate(R.layout.player_row_folder_list, viewGroup,
                false);
        CellFeedViewHolder viewHolder = new CellFeedViewHolder(convertView);
        viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
        viewHolder.llListRow = (LinearLayout) convertView.findViewById(R.id.ll_list_row);
        // The adapter is the one listener for every row, so onClick tells rows apart by the holder
        // stored in the row's tag.
        viewHolder.llListRow.setOnClickListener(this);
        viewHolder.tvDisplayName = (TextView) convertView.findViewById(R.id.tv_folder_name);
        viewHolder.tvSize = (TextView) convertView.findViewById(R.id.tv_video_count);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Just return 0 if your list only has one type of items at a given position
        return 0;
    }

    private void bindListFeedItem(int position, CellFeedViewHolder viewHolder) {
        if(keyName.equals("")) {
            viewHolder.tvDisplayName.setText("" + MediaGalleryController.folderList.get(position));
            viewHolder.ivIcon.setImageResource(R.drawable.ic_row_folder);
            // The count is the size of that folder's list in mapFolder, so 12 entries gives "12
            // videos"; every name in folderList is expected to have a mapFolder entry.
            viewHolder.tvSize.setText(MediaGalleryController.mapFolder.get(MediaGalleryController.folderList.get(position)).size() + " videos");
        }else{
            viewHolder.ivIcon.setImageResource(R.drawable.ic_folder_video);
            viewHolder.tvDisplayName.setText(""+MediaGalleryController.mapFolder.get(keyName).get(position).videoname);
            // Every mode sets all three views, so a recycled holder never keeps text or an icon
            // from its previous position.
            viewHolder.tvSize.setText("");
        }
        // Storing the holder on the clickable row lets onClick find the adapter position at click
        // time.
        viewHolder.llListRow.setTag(viewHolder);
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llListRow;
        TextView tvDisplayName, tvSize;
        ImageView ivIcon;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_list_row:
                CellFeedViewHolder holder = (CellFeedViewHolder) v.getTag();
                if(keyName.equals("")) {
                    ((Player_FolderActivity) context).loadVideoFromFolder(MediaGalleryController.folderList.get(holder.getPosition()));
                }else{
                    // Joins the entry's folder path and file name with "/", so a filepath of
                    // "/sdcard/Movies" and a videoname of "a.mp4" give "/sdcard/Movies/a.mp4".
                    String filepath = MediaGalleryController.mapFolder.get(keyName).get(holder.getPosition()).filepath+"/"+MediaGalleryController.mapFolder.get(keyName).get(holder.getPosition()).videoname;
                    ((Player_FolderActivity) context).playVideo( filepath, holder.getPosition());
                }
                break;

        }

    }

}
