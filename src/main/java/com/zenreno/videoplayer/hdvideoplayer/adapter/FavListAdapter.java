/*
 * Binds favourite video entries to list rows and handles the actions on each row. The adapter
 * keeps its own copy of the entries, replaced by addAll, and every row view sends its clicks to
 * the single onClick, which gets the row back from the view tag set during binding. A row tap
 * records the video as recent, copies the list into MediaGalleryController.favPhotoSorted and
 * opens Player_VideoActivity. The heart button clears the favourite in the shared albums and the
 * database, and the menu button offers delete, rename and share. Delete and rename update both
 * this list and the MediaStore.
 */
package com.zenreno.videoplayer.hdvideoplayer.adapter;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenreno.videoplayer.hdvideoplayer.Player_MainActivity;
import com.zenreno.videoplayer.hdvideoplayer.Player_VideoActivity;
import com.zenreno.videoplayer.hdvideoplayer.R;
import com.zenreno.videoplayer.hdvideoplayer.dbhelper.AssetsDataBaseHelper;
import com.zenreno.videoplayer.hdvideoplayer.helper.AndroidUtilites;
import com.zenreno.videoplayer.hdvideoplayer.helper.ApplicationLoader;
import com.zenreno.videoplayer.hdvideoplayer.helper.MediaGalleryController;
import com.zenreno.videoplayer.hdvideoplayer.helper.RoundedCornersTransformation;
import com.zenreno.videoplayer.hdvideoplayer.view.CustomTextView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class FavListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    int itemCount = 0;
    Context context;
    /**
     * Rows map directly to indices in this list, and the row actions remove or edit entries here
     * in place.
     */
    private ArrayList<MediaGalleryController.PhotoEntry> videoAlbumsSorted = new ArrayList<>();

    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

    public FavListAdapter(final Context context) {
        this.context = context;
    }


    /**
     * Replaces rather than appends: the old entries are cleared, the given elements are copied in,
     * and the whole view is refreshed.
     */
    public void addAll(ArrayList<MediaGalleryController.PhotoEntry> videoAlbumsSorted) {
        this.videoAlbumsSorted.clear();
        this.videoAlbumsSorted.addAll(videoAlbumsSorted);
        itemCount = this.videoAlbumsSorted.size();
        notifyDataSetChanged();

    }


    @Override
    public int getItemCount() {
        return videoAlbumsSorted.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindListFeedItem(position, (CellFeedViewHolder) holder);

    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row type, so onCreateViewHolder always builds a CellFeedViewHolder and
        // the cast in onBindViewHolder holds.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Looks up each child view once per holder and makes this adapter the listener for the
        // row, the more button and the heart button; the tags those clicks rely on are set later
        // in bindListFeedItem.
        View view = LayoutInflater.from(ApplicationLoader.applicationContext).inflate(R.layout.player_row_video_list1, viewGroup, false);
        CellFeedViewHolder holder = new CellFeedViewHolder(view);
        holder.llListRow = (LinearLayout) view.findViewById(R.id.ll_list_row);
        holder.llListRow.setOnClickListener(this);
        holder.ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        holder.tvDisplayName = (CustomTextView) view.findViewById(R.id.tv_video_title);
        holder.tvSize = (CustomTextView) view.findViewById(R.id.tv_video_size);
        holder.tvDimension = (CustomTextView) view.findViewById(R.id.tv_video_dimension);
        holder.tvDuration = (CustomTextView) view.findViewById(R.id.tv_video_duration);
        holder.ivbtnMore = (ImageButton) view.findViewById(R.id.ivbtn_more);
        holder.ivbtnMore.setOnClickListener(this);
        holder.ivbtnFav = (ImageButton) view.findViewById(R.id.ivbtn_fav);
        holder.ivbtnFav.setOnClickListener(this);
        return holder;
    }

    private void bindListFeedItem(int position, final CellFeedViewHolder holder) {
        // The thumbnail is loaded from thumbPath, scaled to 180 by 72 dp and given rounded
        // corners, with a transparent placeholder and a tenth-size preview shown first.
        Glide.with(context).load(Uri.parse(videoAlbumsSorted.get(position).thumbPath))
                .override(AndroidUtilites.dp(180), AndroidUtilites.dp(72))
                .bitmapTransform(new RoundedCornersTransformation(context, 16, 1))
                .placeholder(R.color.trans)
                .dontAnimate()
                .thumbnail(0.1f)
                .into(holder.ivPhoto);
        // The icon is set on every bind from isFav, so a reused row view always shows the state of
        // its current entry.
        if (videoAlbumsSorted.get(position).isFav) {
            holder.ivbtnFav.setImageResource(R.drawable.ic_favorite_fill);
        } else {
            holder.ivbtnFav.setImageResource(R.drawable.ic_favorite_strock);
        }
        holder.tvDisplayName.setText("" + videoAlbumsSorted.get(position).displayName);
        // size is stored as a string of bytes and must parse as a long, or parseLong throws
        // NumberFormatException.
        holder.tvSize.setText("" + BytesToHumanReadable(Long.parseLong(videoAlbumsSorted.get(position).size)));
        holder.tvDimension.setText("Resolution: " + videoAlbumsSorted.get(position).width + "X" + videoAlbumsSorted.get(position).height);
        // duration is in milliseconds, and dividing by 1000 gives whole seconds; for example,
        // 125400 becomes 125, shown as 02 : 05.
        holder.tvDuration.setText("" + getDurationString((int) videoAlbumsSorted.get(position).duration / 1000));
        // Each clickable view carries its holder as a tag, so onClick can find the row's current
        // position.
        holder.ivbtnMore.setTag(holder);
        holder.llListRow.setTag(holder);
        holder.ivbtnFav.setTag(holder);
    }

    @Override
    public void onClick(View view) {
        // One listener serves all rows: the view id picks the action and getTag recovers the
        // holder.
        final int id = view.getId();
        if (id == R.id.ivbtn_more) {
            final CellFeedViewHolder holder = (CellFeedViewHolder) view.getTag();
            PopupMenu popup = new PopupMenu(context, holder.ivbtnMore);
            // Looks for the popup's private mPopup field and calls its setForceShowIcon(true); if
            // any step fails, the exception is caught and the menu still shows, just without
            // icons.
            try {
                // Force the popup menu to show item icons
                Field[] fields = popup.getClass().getDeclaredFields();
                for (Field field : fields) {
                    if ("mPopup".equals(field.getName())) {
                        field.setAccessible(true);
                        Object menuPopupHelper = field.get(popup);
                        Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                        Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                        setForceIcons.invoke(menuPopupHelper, true);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            popup.getMenuInflater().inflate(R.menu.my_popup_menu1, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int itemId = item.getItemId();
                    if (itemId == R.id.delete) {
                        // The position is read from the holder when the item is picked, not
                        // captured at bind time.
                        confirmDeleteDialog(videoAlbumsSorted.get(holder.getPosition()).path, holder.getPosition());
                        return true;
                    } else if (itemId == R.id.rename) {

                        confirmRenameDialog(videoAlbumsSorted.get(holder.getPosition()).path, holder.getPosition());
                        return true;
                    } else if (itemId == R.id.share) {
                        Player_MainActivity.shareIntent(context, videoAlbumsSorted.get(holder.getPosition()).path);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            popup.show();
        } else if (id == R.id.ll_list_row) {
            final CellFeedViewHolder holder = (CellFeedViewHolder) view.getTag();
            // The video is recorded as recent before the launch, and favPhotoSorted is refilled
            // with this adapter's current list, in the order the passed position refers to.
            setRecent(videoAlbumsSorted.get(holder.getPosition()).imageId);
            Intent intent = new Intent(context, Player_VideoActivity.class);
            intent.putExtra("type", "favourite");
            // Type favourite and keyname -1 set this launch apart from folder launches, which pass
            // type folder and the folder key.
            intent.putExtra("keyname", "-1");
            intent.putExtra("position", holder.getPosition());
            MediaGalleryController.favPhotoSorted.clear();
            MediaGalleryController.favPhotoSorted.addAll(videoAlbumsSorted);
            intent.putExtra("filepath", "" + videoAlbumsSorted.get(holder.getPosition()).path);
            context.startActivity(intent);
        } else if (id == R.id.ivbtn_fav) {
            final CellFeedViewHolder holder = (CellFeedViewHolder) view.getTag();
            // The icon is switched first, then the shared entries and the database are updated,
            // and last the row is dropped from this list.
            holder.ivbtnFav.setImageResource(R.drawable.ic_favorite_strock);
            setFavourite(false, videoAlbumsSorted.get(holder.getPosition()).imageId);
            videoAlbumsSorted.remove(holder.getPosition());
            notifyDataSetChanged();
        }
    }

    private void setFavourite(boolean favourite, int imageId) {
        // Scans every album and does not stop at the first hit, so every entry with this imageId
        // gets the new flag.
        for (int i = 0; i < MediaGalleryController.videoAlbumsSorted.size(); i++) {
            for (int j = 0; j < MediaGalleryController.videoAlbumsSorted.get(i).photos.size(); j++) {
                if (MediaGalleryController.videoAlbumsSorted.get(i).photos.get(j).imageId == imageId) {
                    MediaGalleryController.videoAlbumsSorted.get(i).photos.get(j).isFav = favourite;
                }
            }
        }

        try {
            // The helper is created on each call; an IOException is only printed, and the
            // in-memory flags stay changed.
            AssetsDataBaseHelper databaseHelper = new AssetsDataBaseHelper(ApplicationLoader.applicationContext);
            Toast.makeText(context, "Removed from Fevorite", Toast.LENGTH_SHORT).show();
            databaseHelper.deleteFavData(imageId);
            databaseHelper.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setRecent(int id) {
        try {
            AssetsDataBaseHelper databaseHelper = new AssetsDataBaseHelper(ApplicationLoader.applicationContext);
            // If the helper fails, the stack trace is printed and the video still opens.
            databaseHelper.addRecentData(id);
            databaseHelper.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getDurationString(int seconds) {
        int h;
        int m;
        int s;
        // Splits seconds into hours, minutes and the remainder; for example, 3725 gives h=1, m=2,
        // s=5 and returns 01 : 02 : 05, while with zero hours the hour part is dropped.
        h = seconds / 3600;
        m = (seconds - (h * 3600)) / 60;
        s = seconds - (h * 3600) - m * 60;
        if (twoDigitString(h).equals("00")) {
            return twoDigitString(m) + " : " + twoDigitString(s);
        } else {
            return twoDigitString(h) + " : " + twoDigitString(m) + " : " + twoDigitString(s);
        }
    }

    private String twoDigitString(int number) {
        // Pads single digits with a leading zero: 0 gives 00, 7 gives 07, and 42 stays 42.
        if (number == 0) {
            return "00";
        }
        if (number / 10 == 0) {
            return "0" + number;
        }
        return String.valueOf(number);
    }

    /**
     * Plain holder whose view fields are filled in by onCreateViewHolder, not by its constructor.
     */
    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llListRow;
        ImageView ivPhoto;
        CustomTextView tvDisplayName, tvSize, tvDimension, tvDuration;
        ImageButton ivbtnMore, ivbtnFav;

        public CellFeedViewHolder(View view) {
            super(view);

        }
    }

    public String BytesToHumanReadable(long bytes) {
        // The thresholds are powers of 1024, and the division is on longs, so the value is
        // truncated before Math.round; for example, 1610612736 bytes shows as 1 GB. Zero or
        // negative input gives 0 bytes.
        if (bytes >= 1073741824) {
            return Math.round(bytes / 1073741824) + " GB";
        } else if (bytes >= 1048576) {
            return Math.round(bytes / 1048576) + " MB";
        } else if (bytes >= 1024) {
            return Math.round(bytes / 1024) + " KB";
        } else if (bytes >= 1) {
            return bytes + " bytes";
        } else {
            return "0 bytes";
        }
    }


    void confirmDeleteDialog(final String path, final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialogTheme);
        builder.setMessage("You want to delete video?");
        // The button labelled NO is the positive one and only dismisses; deletion is on the
        // negative button labelled YES.
        builder.setPositiveButton("NO", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("YES", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Removes the MediaStore video row whose DATA column equals the path.
                context.getContentResolver().delete(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.VideoColumns.DATA + "=?",
                        new String[]{path}
                );

                // position was captured when the dialog opened, and the row is removed from every
                // album and from this list whatever the delete call returned.
                for (int i = 0; i < MediaGalleryController.videoAlbumsSorted.size(); i++) {
                    MediaGalleryController.videoAlbumsSorted.get(i).photos.remove(videoAlbumsSorted.get(position));
                }
                videoAlbumsSorted.remove(position);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        final Dialog d = builder.create();
        d.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(d.getWindow().getAttributes());
        // Sizing is applied after show so the dialog window exists: when getScreenWidth() is at
        // least 720 the dialog is 320 dp wide, otherwise it spans the full width with an 8 dp
        // horizontal margin.
        if (AndroidUtilites.getScreenWidth() >= 720) {
            lp.width = AndroidUtilites.dp(320);
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = AndroidUtilites.dp(8);
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        d.getWindow().setAttributes(lp);
    }

    void confirmRenameDialog(final String path, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialogTheme);
        builder.setTitle("Rename File");

        // Set up the input
        final EditText input = new EditText(context);
        // The field starts with the current file name fully selected, so typing replaces it.
        input.setText("" + new File(path).getName());
        input.setSelection(0, (new File(path).getName()).length());
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String filename = "" + input.getText();
                // An empty name is refused with a toast; any other text goes to renameImageFile,
                // with the entry's displayName as the part of the path to replace.
                if (!filename.equals("")) {
                    MediaGalleryController.PhotoEntry videoItem = videoAlbumsSorted.get(position);
                    renameImageFile(videoItem.displayName, path, filename, position);
                } else {
                    Toast.makeText(ApplicationLoader.applicationContext, "Please Enter Valid Name !", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final Dialog d = builder.create();
        d.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(d.getWindow().getAttributes());
        if (AndroidUtilites.getScreenWidth() >= 720) {
            lp.width = AndroidUtilites.dp(320);
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = AndroidUtilites.dp(8);
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        d.getWindow().setAttributes(lp);
    }

    public boolean renameImageFile(String preName, String path, String newName, int position) {

        // Proceeds on versions before M, or on M and later when READ_EXTERNAL_STORAGE is granted;
        // otherwise it shows a toast and returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ApplicationLoader.applicationContext.checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            File fromFile = new File(path);
            String extension = getExtension(path);
            // The new name goes in the same folder and keeps the old extension; for example,
            // /v/clip.mp4 renamed to holiday or to holiday.mp4 becomes /v/holiday.mp4.
            File toFile = new File(fromFile.getParentFile(), newName.replace(extension, "") + extension);
            Toast.makeText(ApplicationLoader.applicationContext, " s " + toFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            // The entry, the list and the MediaStore row are updated only after the file rename
            // succeeds; a failed rename returns false and changes nothing.
            if (fromFile.renameTo(toFile)) {
                videoAlbumsSorted.get(position).displayName = newName.replace(extension, "") + extension;
                videoAlbumsSorted.get(position).path = toFile.getAbsolutePath();
                notifyDataSetChanged();
                ContentResolver resolver = ApplicationLoader.applicationContext.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, toFile.getAbsolutePath());
                values.put(MediaStore.Video.Media.DISPLAY_NAME, newName.replace(extension, "") + extension);

                // The update uses thumbPath as the content URI, limits it to the row whose _ID
                // equals the entry's imageId, and writes the new DATA path and display name.
                resolver.update(Uri.parse(videoAlbumsSorted.get(position).thumbPath), values, BaseColumns._ID + "= ?", new String[]{"" + videoAlbumsSorted.get(position).imageId});
                return true;
            } else {
                return false;
            }
        } else {
            Toast.makeText(ApplicationLoader.applicationContext, "Write permission not granted ", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public String getExtension(String path) {
        // Returns the text from the last dot onward, dot included, such as .mp4; a path with no
        // dot makes substring(-1) throw StringIndexOutOfBoundsException.
        return path.substring(path.lastIndexOf("."));
    }
}
