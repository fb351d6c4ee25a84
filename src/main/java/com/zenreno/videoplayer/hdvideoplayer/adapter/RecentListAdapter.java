/*
 * Lists recently played videos from the adapter's own list of PhotoEntry objects, which addAll
 * replaces as a whole. Binding a row loads a rounded thumbnail with Glide and formats the size,
 * resolution and duration through the helper methods below. Tapping either the thumbnail or the
 * row does two things in order. First, it records the entry's imageId as recent through
 * AssetsDataBaseHelper. Then it starts Player_VideoActivity with the entry's position and path.
 */
package com.zenreno.videoplayer.hdvideoplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenreno.videoplayer.hdvideoplayer.Player_VideoActivity;
import com.zenreno.videoplayer.hdvideoplayer.R;
import com.zenreno.videoplayer.hdvideoplayer.dbhelper.AssetsDataBaseHelper;
import com.zenreno.videoplayer.hdvideoplayer.helper.AndroidUtilites;
import com.zenreno.videoplayer.hdvideoplayer.helper.ApplicationLoader;
import com.zenreno.videoplayer.hdvideoplayer.helper.MediaGalleryController;
import com.zenreno.videoplayer.hdvideoplayer.helper.RoundedCornersTransformation;
import com.zenreno.videoplayer.hdvideoplayer.view.CustomTextView;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;

public class RecentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {


    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    private boolean lockedAnimations = false;
    /**
     * This is raised to the highest position bound so far and never lowered.
     */
    private int lastAnimatedItem = 0;
    /**
     * Set by addAll, but getItemCount reads the list size directly rather than this field.
     */
    int itemCount = 0;
    Context context;

    /**
     * Filled by copying the caller's elements, so later changes to the caller's list do not reach
     * the rows until the next addAll.
     */
    private ArrayList<MediaGalleryController.PhotoEntry> videoAlbumsSorted=new ArrayList<>();

    public RecentListAdapter(Context context) {
        this.context = context;
    }

    public void addAll(ArrayList<MediaGalleryController.PhotoEntry> photoEntries) {
        // Clearing first makes addAll replace the rows instead of appending to them.
        videoAlbumsSorted.clear();
        videoAlbumsSorted.addAll(photoEntries);
        itemCount = videoAlbumsSorted.size();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videoAlbumsSorted.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindListFeedItem(position, (CellFeedViewHolder) viewHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View convertView = LayoutInflater.from(ApplicationLoader.applicationContext).inflate(R.layout.player_row_video_list1, viewGroup,
                false);
        CellFeedViewHolder viewHolder = new CellFeedViewHolder(convertView);
        viewHolder.llListRow = (LinearLayout) convertView.findViewById(R.id.ll_list_row);
        viewHolder.llListRow.setOnClickListener(this);
        viewHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
        viewHolder.tvDisplayName = (CustomTextView) convertView.findViewById(R.id.tv_video_title);
        viewHolder.tvSize = (CustomTextView) convertView.findViewById(R.id.tv_video_size);
        viewHolder.tvDimension = (CustomTextView) convertView.findViewById(R.id.tv_video_dimension);
        viewHolder.tvDuration = (CustomTextView) convertView.findViewById(R.id.tv_video_duration);
        View ivbtnMore= convertView.findViewById(R.id.ivbtn_more);
        View ivbtnFav= convertView.findViewById(R.id.ivbtn_fav);
        // The more and favourite buttons of the shared row layout are hidden in this list.
        ivbtnMore.setVisibility(View.GONE);
        ivbtnFav.setVisibility(View.GONE);
        // The thumbnail gets the same listener, and onClick forwards its taps to the parent row.
        viewHolder.ivPhoto.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Just return 0 if your list only has one type of items at a given position
        return 0;
    }

    private void bindListFeedItem(int position, CellFeedViewHolder viewHolder) {
        // Loads thumbPath as a URI, scaled to 180 by 72 dp and rounded, with a transparent
        // placeholder. A tenth-size thumbnail is requested first, and dontAnimate turns off
        // Glide's appearance animation.
        Glide.with(context).load(Uri.parse(videoAlbumsSorted.get(position).thumbPath)).override(AndroidUtilites.dp(180), AndroidUtilites.dp(72)).bitmapTransform(new RoundedCornersTransformation(context, 16, 1)).placeholder(R.color.trans).dontAnimate().thumbnail(0.1f).into(viewHolder.ivPhoto);
        viewHolder.tvDisplayName.setText("" + videoAlbumsSorted.get(position).displayName);
        // The size is stored as a string of bytes and parsed here; for example, "5242880" shows as
        // "5 MB", and a non-numeric string throws NumberFormatException.
        viewHolder.tvSize.setText(""+BytesToHumanReadable(Long.parseLong(videoAlbumsSorted.get(position).size)));
        viewHolder.tvDimension.setText("Resolution: "+ videoAlbumsSorted.get(position).width+"X"+videoAlbumsSorted.get(position).height);
        // The duration is in milliseconds and is cast before dividing, so 125000 becomes 125
        // seconds, which shows as "02 : 05".
        viewHolder.tvDuration.setText("" + getDurationString((int) videoAlbumsSorted.get(position).duration / 1000));
        viewHolder.llListRow.setTag(viewHolder);

        if (lastAnimatedItem < position) {
            lastAnimatedItem = position;
        }
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llListRow;
        CustomTextView tvDisplayName, tvSize,tvDimension,tvDuration;
        ImageView ivPhoto;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The thumbnail opens the video of the row that holds it.
            case R.id.ivPhoto:
                // Assumes the thumbnail's direct parent is the ll_list_row view whose tag holds
                // the holder, then handles it as a row click.
                onClick((View) v.getParent());
                break;
            case R.id.ll_list_row:
                CellFeedViewHolder holder = (CellFeedViewHolder) v.getTag();

                // The recent entry is recorded before the player starts, using the id of the
                // tapped row's entry.
                setRecent(videoAlbumsSorted.get(holder.getPosition()).imageId);

                Intent intent = new Intent(context, Player_VideoActivity.class);
                intent.putExtra("type", "recent");
                intent.putExtra("keyname", "-1");
                intent.putExtra("position", holder.getPosition());
                intent.putExtra("filepath", "" + videoAlbumsSorted.get(holder.getPosition()).path);
                context.startActivity(intent);
                break;

        }

    }

    /**
     * Opens a fresh database helper for each call and closes it afterwards; an IOException is only
     * printed, and the caller goes on to start the player.
     */
    private void setRecent(int id) {
        try {
            AssetsDataBaseHelper myDbHelper = new AssetsDataBaseHelper(ApplicationLoader.applicationContext);
            myDbHelper.addRecentData(id);
            myDbHelper.close();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Each division is done in long arithmetic before Math.round, so results are rounded down. For
     * example, 1572864 bytes (1.5 MB) gives "1 MB", and zero or negative input gives "0 bytes".
     */
    public String BytesToHumanReadable(long bytes) {

        long GB= 1073741824;
        long MB= 1048576;
        long KB= 1024;
        if(bytes >= GB)
            return Math.round(bytes / GB) + " GB";
        if(bytes >=MB)
            return Math.round(bytes/MB) + " MB";
        if(bytes >=KB)
            return Math.round(bytes /KB) + " KB";
        if(bytes >= 1)
            return bytes+ " bytes";

        return "0 bytes";

    }

    /**
     * For example, 3725 seconds splits into 1 h, 2 min and 5 s, giving "01 : 02 : 05". When the
     * hours are zero, they are left out, so 125 seconds gives "02 : 05".
     */
    public String getDurationString(int seconds) {

        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        if(twoDigitString(hours).equals("00")){
            return twoDigitString(minutes) + " : " + twoDigitString(seconds);
        }

        return twoDigitString(hours) + " : " + twoDigitString(minutes) + " : " + twoDigitString(seconds);
    }

    /**
     * Pads single digits with a leading zero, so 7 gives "07"; numbers of 10 and over are returned
     * unchanged, so 120 hours shows as "120".
     */
    private String twoDigitString(int number) {

        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }
}
