/*
 * Shows a list of video entries in a RecyclerView, either as a grid of square thumbnails or as
 * detailed list rows, and handles taps on those rows. addAll copies the entries in, setViewType
 * picks the layout, and sortMedia reorders the adapter's own list. Taps can play a video and log
 * it as recent, toggle a favourite, or open a popup menu to delete, rename or share. Favourite and
 * delete changes are also applied to the shared album lists in MediaGalleryController. Favourite
 * and recent changes are stored through AssetsDataBaseHelper, and delete and rename changes go to
 * MediaStore.
 */
package com.zenreno.videoplayer.hdvideoplayer.adapter;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenreno.videoplayer.hdvideoplayer.Player_MainActivity;
import com.zenreno.videoplayer.hdvideoplayer.R;
import com.zenreno.videoplayer.hdvideoplayer.dbhelper.AssetsDataBaseHelper;
import com.zenreno.videoplayer.hdvideoplayer.helper.AndroidUtilites;
import com.zenreno.videoplayer.hdvideoplayer.helper.ApplicationLoader;
import com.zenreno.videoplayer.hdvideoplayer.helper.MediaGalleryController;
import com.zenreno.videoplayer.hdvideoplayer.helper.RoundedCornersTransformation;
import com.zenreno.videoplayer.hdvideoplayer.view.CustomTextView;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The adapter is its own click listener for every row, more button and favourite button. Each of
 * those views carries its holder as a tag, which lets onClick find the current position.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    Context context;
    /**
     * Set to the list size by addAll, but getItemCount reads the list size directly and does not
     * use this field.
     */
    int itemCount = 0;
    /**
     * 0 selects the grid layout and 1 the list layout; getItemViewType returns it for every
     * position, so all rows share one type.
     */
    int VIEW_TYPE = 0;
    int width = 0;
    /**
     * Owned copy of the entries being shown. The list object is separate from the caller's, so
     * sorting it leaves the caller's order alone, but the entry objects are shared, so flag and
     * name edits are seen everywhere.
     */
    private ArrayList<MediaGalleryController.PhotoEntry> videoAlbumsSorted = new ArrayList<>();

    public VideoListAdapter(Context context) {
        this.context = context;
        // Side length of a grid thumbnail, so three fit across the screen after the margin. For
        // example, with a 1080 screen width and dp(16) returning 48, this is 360 - 48 = 312.
        width = AndroidUtilites.getScreenWidth() / 3 - AndroidUtilites.dp(16);
    }

    public void setViewType(int viewType) {

        VIEW_TYPE = viewType;
    }

    /**
     * Replaces the whole contents rather than appending, then redraws every row.
     */
    public void addAll(ArrayList<MediaGalleryController.PhotoEntry> photoEntries) {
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast holds for view types 0 and 1;
        // bind does nothing for any other type.
        CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;

        if (getItemViewType(position) == 0) {
            bindGridFeedItem(position, cellFeedViewHolder);
        } else if (getItemViewType(position) == 1) {
            bindListFeedItem(position, cellFeedViewHolder);
        }
    }



    /**
     * Grid cells show only a thumbnail. The display options ask for rounded corners of radius 12,
     * caching in memory and on disk, EXIF rotation, and RGB_565 bitmaps to halve the memory per
     * pixel.
     */
    private void bindGridFeedItem(int position, CellFeedViewHolder itemViewHolder) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(12))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        Log.i("Image Path", videoAlbumsSorted.get(position).path);

        // Loads from thumbPath through the image loader held on Player_MainActivity. Only the row
        // is tagged here, because grid holders have no more or favourite buttons.
        Player_MainActivity.imageLoader.displayImage(videoAlbumsSorted.get(position).thumbPath, itemViewHolder.ivPhoto, options);
        itemViewHolder.llListRow.setTag(itemViewHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CellFeedViewHolder cellFeedViewHolder = null;
        // Grid holders fill only llListRow and ivPhoto. The text views and buttons stay null, so
        // list binding must never run on a grid holder.
        if (viewType == 0) {
            View gridView = LayoutInflater.from(ApplicationLoader.applicationContext).inflate(R.layout.player_row_video_grid, parent, false);
            cellFeedViewHolder = new CellFeedViewHolder(gridView);
            cellFeedViewHolder.llListRow = (LinearLayout) gridView.findViewById(R.id.ll_list_row);
            cellFeedViewHolder.llListRow.setOnClickListener(this);
            cellFeedViewHolder.ivPhoto = (ImageView) gridView.findViewById(R.id.ivPhoto);
            // Forces a width x width square. FIT_XY then stretches the thumbnail to that square
            // whatever its own aspect ratio.
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
            cellFeedViewHolder.ivPhoto.setLayoutParams(layoutParams);
            cellFeedViewHolder.ivPhoto.setScaleType(ImageView.ScaleType.FIT_XY);

        } else if (viewType == 1) {
            // List holders wire three click targets: the row, the more button and the favourite
            // button. onClick tells them apart by view id.
            View listView = LayoutInflater.from(ApplicationLoader.applicationContext).inflate(R.layout.player_row_video_list1, parent, false);
            cellFeedViewHolder = new CellFeedViewHolder(listView);


            cellFeedViewHolder.llListRow = (LinearLayout) listView.findViewById(R.id.ll_list_row);
            cellFeedViewHolder.llListRow.setOnClickListener(this);
            cellFeedViewHolder.ivPhoto = (ImageView) listView.findViewById(R.id.ivPhoto);
            cellFeedViewHolder.tvDisplayName = (CustomTextView) listView.findViewById(R.id.tv_video_title);
            cellFeedViewHolder.tvSize = (CustomTextView) listView.findViewById(R.id.tv_video_size);
            cellFeedViewHolder.tvDimension = (CustomTextView) listView.findViewById(R.id.tv_video_dimension);
            cellFeedViewHolder.tvDuration = (CustomTextView) listView.findViewById(R.id.tv_video_duration);
            cellFeedViewHolder.ivbtnMore = (ImageButton) listView.findViewById(R.id.ivbtn_more);
            cellFeedViewHolder.ivbtnMore.setOnClickListener(this);
            cellFeedViewHolder.ivbtnFav = (ImageButton) listView.findViewById(R.id.ivbtn_fav);
            cellFeedViewHolder.ivbtnFav.setOnClickListener(this);
        }

        return cellFeedViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE;
    }

    /**
     * Binds the detail row: a rounded 180x72 dp thumbnail, the favourite icon, name, size,
     * resolution and duration. It tags all three clickable views with the holder so onClick can
     * read its position.
     */
    private void bindListFeedItem(int position, CellFeedViewHolder itemViewHolder) {
        // thumbPath is parsed as a Uri here, and renameImageFile uses it again as the content Uri
        // for the MediaStore update. The tenth-size thumbnail and transparent placeholder fill the
        // view while the full image loads.
        Glide.with(context).load(Uri.parse(videoAlbumsSorted.get(position).thumbPath))
                .override(AndroidUtilites.dp(180), AndroidUtilites.dp(72))
                .bitmapTransform(new RoundedCornersTransformation(context, 16, 1))
                .placeholder(R.color.trans)
                .dontAnimate()
                .thumbnail(0.1f)
                .into(itemViewHolder.ivPhoto);
        if (videoAlbumsSorted.get(position).isFav) {
            itemViewHolder.ivbtnFav.setImageResource(R.drawable.ic_favorite_fill);
        } else {
            itemViewHolder.ivbtnFav.setImageResource(R.drawable.ic_favorite_strock);
        }

        itemViewHolder.tvDisplayName.setText("" + videoAlbumsSorted.get(position).displayName);
        // size is kept as a String and parsed here. Text that is not a number makes parseLong
        // throw NumberFormatException.
        itemViewHolder.tvSize.setText("Size: " + BytesToHumanReadable(Long.parseLong(videoAlbumsSorted.get(position).size)));
        itemViewHolder.tvDimension.setText("Resolution: " + videoAlbumsSorted.get(position).width + "X" + videoAlbumsSorted.get(position).height);
        // The cast binds before the division, so duration is narrowed to int and then divided by
        // 1000 into whole seconds. For example, 125000 becomes 125, which shows as "02 : 05".
        itemViewHolder.tvDuration.setText("" + getDurationString((int) videoAlbumsSorted.get(position).duration / 1000));
        itemViewHolder.ivbtnMore.setTag(itemViewHolder);
        itemViewHolder.llListRow.setTag(itemViewHolder);
        itemViewHolder.ivbtnFav.setTag(itemViewHolder);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The holder comes from the tag set during binding, and getPosition gives its current
        // place in the list. The menu actions therefore act on whatever entry is in that row now.
        if (id == R.id.ivbtn_more) {
            final CellFeedViewHolder holder = (CellFeedViewHolder) v.getTag();
            PopupMenu popup = new PopupMenu(context, holder.ivbtnMore);
            try {
                // Force the popup menu to show item icons via its internal helper
                Field[] fields = popup.getClass().getDeclaredFields();
                // Looks for the PopupMenu field named mPopup and calls setForceShowIcon(true) on
                // its object by reflection. If the field or method is missing, the exception is
                // printed and the menu still shows, without icons.
                for (Field field : fields) {
                    if ("mPopup".equals(field.getName())) {
                        field.setAccessible(true);
                        Object menuPopupHelper = field.get(popup);
                        Class<?> classPopupHelper = Class.forName(menuPopupHelper
                                .getClass().getName());
                        Method setForceIcons = classPopupHelper.getMethod(
                                "setForceShowIcon", boolean.class);
                        setForceIcons.invoke(menuPopupHelper, true);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            popup.getMenuInflater().inflate(R.menu.my_popup_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int itemId = item.getItemId();
                    if (itemId == R.id.delete) {
                        // Delete and rename only open confirmation dialogs; the real work runs
                        // when the user confirms. Share hands the path to the activity.
                        confirmDeleteDialog(videoAlbumsSorted.get(holder.getPosition()).path, holder.getPosition());
                        return true;
                    } else if (itemId == R.id.rename) {
                        confirmRenameDialog(videoAlbumsSorted.get(holder.getPosition()).path, holder.getPosition());
                        return true;
                    } else if (itemId == R.id.share) {
                        ((Player_MainActivity) context).shareIntent(videoAlbumsSorted.get(holder.getPosition()).path);
                        return true;
                    }
                    return false;
                }
            });

            popup.show();

        } else if (id == R.id.ll_list_row) {
            CellFeedViewHolder holder = (CellFeedViewHolder) v.getTag();
            // The play is recorded as recent in the database first, then the activity plays the
            // path with its position in this list.
            setRecent(videoAlbumsSorted.get(holder.getPosition()).imageId);
            ((Player_MainActivity) context).playVideo(videoAlbumsSorted.get(holder.getPosition()).path, holder.getPosition());
        } else if (id == R.id.ivbtn_fav) {
            CellFeedViewHolder holder = (CellFeedViewHolder) v.getTag();
            // A toggle: it flips the in-memory flag on the shared entry, swaps the icon at once,
            // and then stores the change through setFavourite.
            if (videoAlbumsSorted.get(holder.getPosition()).isFav) {
                videoAlbumsSorted.get(holder.getPosition()).isFav = false;
                holder.ivbtnFav.setImageResource(R.drawable.ic_favorite_strock);
                setFavourite(false, videoAlbumsSorted.get(holder.getPosition()).imageId);
            } else {
                videoAlbumsSorted.get(holder.getPosition()).isFav = true;
                holder.ivbtnFav.setImageResource(R.drawable.ic_favorite_fill);
                setFavourite(true, videoAlbumsSorted.get(holder.getPosition()).imageId);
            }

        }
    }

    /**
     * Splits seconds into hours, minutes and seconds, and leaves out the hours part when it is
     * zero. For example, 3725 gives 1, 2 and 5, so "01 : 02 : 05", while 125 gives "02 : 05".
     */
    public String getDurationString(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        return twoDigitString(hours).equals("00") ? twoDigitString(minutes) + " : " + twoDigitString(seconds) : twoDigitString(hours) + " : " + twoDigitString(minutes) + " : " + twoDigitString(seconds);
    }

    /**
     * Pads numbers 0 to 9 with a leading zero, so 7 becomes "07". Numbers of 10 or more are
     * returned as they are, so 123 stays "123".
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

    /**
     * A single holder type for both layouts. Which fields are filled depends on the view type it
     * was made for.
     */
    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        ImageView ivPhoto;
        CustomTextView tvDisplayName, tvSize, tvDimension, tvDuration;
        ImageButton ivbtnMore, ivbtnFav;
        LinearLayout llListRow;

        public CellFeedViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Updates the flag on every entry with this imageId across all shared albums, so other screens
     * see it. Then it adds or removes the id in the favourites table. An IOException from the
     * helper is printed, and the toast is skipped.
     */
    private void setFavourite(boolean isFav, int videoId) {
        for (int i = 0; i < MediaGalleryController.videoAlbumsSorted.size(); i++) {
            for (int j = 0; j < MediaGalleryController.videoAlbumsSorted.get(i).photos.size(); j++) {
                if (MediaGalleryController.videoAlbumsSorted.get(i).photos.get(j).imageId == videoId) {
                    MediaGalleryController.videoAlbumsSorted.get(i).photos.get(j).isFav = isFav;
                }
            }
        }
        try {
            AssetsDataBaseHelper databaseHelper = new AssetsDataBaseHelper(ApplicationLoader.applicationContext);
            if (isFav) {
                databaseHelper.addFavData(videoId);
                Toast.makeText(context, "Added to Fevorite", Toast.LENGTH_SHORT).show();
            } else {
                databaseHelper.deleteFavData(videoId);
                Toast.makeText(context, "Removed from Fevorite", Toast.LENGTH_SHORT).show();
            }
            databaseHelper.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a new helper for each call, records the id, and closes it. An IOException is printed
     * and the play goes ahead anyway.
     */
    private void setRecent(int videoId) {
        try {
            AssetsDataBaseHelper databaseHelper = new AssetsDataBaseHelper(ApplicationLoader.applicationContext);
            databaseHelper.addRecentData(videoId);
            databaseHelper.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts ascending by the chosen key and then reverses when isAcc is true, so isAcc true puts
     * the largest or latest first. An unknown key leaves the order as it is but still redraws.
     */
    public void sortMedia(String sortBy, boolean isAcc) {

        if (sortBy.equals("filename")) {

            Comparator<MediaGalleryController.PhotoEntry> photoEntryComparator = new Comparator<MediaGalleryController.PhotoEntry>() {
                @Override
                public int compare(MediaGalleryController.PhotoEntry t0, MediaGalleryController.PhotoEntry t1) {
                    // Plain String comparison, so it is case-sensitive: "Zoo" sorts before
                    // "apple".
                    return t0.displayName.compareTo(t1.displayName);
                }
            };
            Collections.sort(videoAlbumsSorted, photoEntryComparator);
            if (isAcc) {
                Collections.reverse(videoAlbumsSorted);
            }
        } else if (sortBy.equals("date")) {

            Comparator<MediaGalleryController.PhotoEntry> photoEntryComparator = new Comparator<MediaGalleryController.PhotoEntry>() {
                @Override
                public int compare(MediaGalleryController.PhotoEntry t0, MediaGalleryController.PhotoEntry t1) {
                    return Long.valueOf(t0.dateTaken).compareTo(Long.valueOf(t1.dateTaken));
                }
            };
            Collections.sort(videoAlbumsSorted, photoEntryComparator);
            if (isAcc) {
                Collections.reverse(videoAlbumsSorted);
            }
        } else if (sortBy.equals("duration")) {

            Comparator<MediaGalleryController.PhotoEntry> photoEntryComparator = new Comparator<MediaGalleryController.PhotoEntry>() {
                @Override
                public int compare(MediaGalleryController.PhotoEntry t0, MediaGalleryController.PhotoEntry t1) {
                    return Long.valueOf(t0.duration).compareTo(Long.valueOf(t1.duration));
                }
            };
            Collections.sort(videoAlbumsSorted, photoEntryComparator);
            if (isAcc) {
                Collections.reverse(videoAlbumsSorted);
            }
        } else if (sortBy.equals("size")) {
            Comparator<MediaGalleryController.PhotoEntry> photoEntryComparator = new Comparator<MediaGalleryController.PhotoEntry>() {
                @Override
                public int compare(MediaGalleryController.PhotoEntry t0, MediaGalleryController.PhotoEntry t1) {
                    // size is a String here, so Long.valueOf parses it. The comparison is numeric,
                    // so "900" sorts before "1000".
                    return Long.valueOf(t0.size).compareTo(Long.valueOf(t1.size));
                }
            };
            Collections.sort(videoAlbumsSorted, photoEntryComparator);
            if (isAcc) {
                Collections.reverse(videoAlbumsSorted);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Picks the largest unit the count reaches and divides using long arithmetic, so the value is
     * always a whole number. For example, 1572864 is at least 1048576 but below 1073741824, and
     * 1572864 / 1048576 = 1 gives "1 MB". A count of zero or less gives "0 bytes".
     */
    public String BytesToHumanReadable(long count) {
        if (count >= 1073741824) return Math.round(count / 1073741824) + " GB";
        if (count >= 1048576) return Math.round(count / 1048576) + " MB";
        if (count >= 1024) return Math.round(count / 1024) + " KB";
        if (count >= 1) return count + " bytes";
        return "0 bytes";
    }

    void confirmDeleteDialog(final String path,

                             final int position) {


        // The dialog uses the app's alert theme. The position passed in is the index into this
        // adapter's list at the time the menu item was tapped.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialogTheme);

        builder.setMessage("You want to delete video?");

        // The positive button is labelled "NO" and only closes the dialog; the deletion is wired
        // to the negative button labelled "YES".
        builder.setPositiveButton("NO", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,

                                int id) {

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("YES", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,

                                int id) {
                // Deletes the MediaStore row whose DATA column equals the path, then drops the
                // entry from every album and from the list by index.
                context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.Media.DATA + "=?",

                        new String[]{path});

                // This runs before the list removal because it reads the entry at position;
                // removing it first would look up the wrong entry or go out of range.
                for (int i = 0; i < MediaGalleryController.videoAlbumsSorted.size(); i++) {
                    MediaGalleryController.videoAlbumsSorted.get(i).photos.remove(videoAlbumsSorted.get(position));
                }
                videoAlbumsSorted.remove(position);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        // Screens at least 720 wide get a fixed 320 dp dialog. Narrower ones get a full-width
        // dialog with an 8 dp horizontal margin. The height always wraps its content.
        if (AndroidUtilites.getScreenWidth() >= 720) {

            layoutParams.width = AndroidUtilites.dp(320);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.horizontalMargin = AndroidUtilites.dp(8);
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

    }

    /**
     * Pre-fills an edit box with the current file name, extension included, and selects all of it.
     * OK renames when the text is not empty; an empty name shows a toast instead.
     */
    void confirmRenameDialog(final String path, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialogTheme);
        builder.setTitle("Rename File");
        final EditText input = new EditText(context);
        input.setText("" + new File(path).getName());
        input.setSelection(0, new File(path).getName().length()); // selects the whole file name
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String filename = "" + input.getText();
                if (!filename.equals("")) {
                    // The display name is passed as the title argument, but renameImageFile only
                    // uses the path, the new name and the position.
                    renameImageFile(videoAlbumsSorted.get(position).displayName, path, filename, position);
                } else {
                    Toast.makeText(ApplicationLoader.applicationContext, "Please Enter Valid Name !", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        if (AndroidUtilites.getScreenWidth() >= 720) {

            layoutParams.width = AndroidUtilites.dp(320);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.horizontalMargin = AndroidUtilites.dp(8);
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Returns true only when File.renameTo succeeds. Only then are the entry's name and path
     * updated, the list redrawn, and the MediaStore row matched by _ID given the new DATA and
     * DISPLAY_NAME.
     */
    public boolean renameImageFile(String lblTitle, String oldFilePath, String filename, int position) {
        boolean renamed = false;
        // Refused on M and above without READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ApplicationLoader.applicationContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(ApplicationLoader.applicationContext, "Write permission not granted ", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Every occurrence of the old extension is removed from the typed name and it is added
        // back once at the end. For example, with ".mp4", both "clip.mp4" and "clip" become
        // "clip.mp4".
        File oldFile = new File(oldFilePath);
        String extName = getExtension(oldFilePath);
        String filenameNew = filename.replace(extName, "");
        // Only the file name changes; the folder stays.
        File newFile = new File(oldFile.getParentFile(), filenameNew + extName);
        // Shows the full target path before the rename is tried.
        Toast.makeText(ApplicationLoader.applicationContext, " s " + newFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        if (oldFile.renameTo(newFile)) {
            // The in-memory entry is updated before the MediaStore write, so the list shows the
            // new name even if the database update matches no row.
            videoAlbumsSorted.get(position).displayName = filenameNew + extName;
            videoAlbumsSorted.get(position).path = newFile.getAbsolutePath();

            notifyDataSetChanged();
            ContentResolver resolver = ApplicationLoader.applicationContext.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, newFile.getAbsolutePath());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, filenameNew + extName);

            resolver.update(Uri.parse(
                    videoAlbumsSorted.get(position).thumbPath),
                    values,
                    MediaStore.Images.Media._ID + "= ?",
                    new String[]{videoAlbumsSorted.get(position).imageId + ""});
            renamed = true;

        }
        return renamed;
    }

    /**
     * Returns everything from the last dot to the end, dot included, so "/movies/a.b.mp4" gives
     * ".mp4". The path must contain a dot.
     */
    public String getExtension(String path) {
        return path.substring(path.lastIndexOf("."));
    }

}
