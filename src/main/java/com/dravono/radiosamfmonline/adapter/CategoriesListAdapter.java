/*
 * Shows recordings from a list of Muse_Model items as rows with a title and thumbnail, and lets
 * the user play, rename, share or delete each one. Tapping a row starts Radio_Service and
 * Notification_Service with ACTION_PLAY_STICKING. It also stores the chosen item in Constant's
 * static now-playing fields, broadcasts it to the main and player screens, and switches the pager
 * to page 1. The overflow menu picks an action by the title of the selected entry. Rename and
 * delete first change the file on disk and then change list1. list1 is the very list object the
 * caller passed in, so the caller sees those edits too.
 */
package com.dravono.radiosamfmonline.adapter;

import static com.dravono.radiosamfmonline.utils.Constant.ACTION_PLAY_STICKING;
import static com.dravono.radiosamfmonline.utils.Constant.radio_ID;
import static com.dravono.radiosamfmonline.utils.Constant.radio_img;
import static com.dravono.radiosamfmonline.utils.Constant.radio_name;
import static com.dravono.radiosamfmonline.utils.Constant.song_name;
import static com.dravono.radiosamfmonline.utils.Constant.str_station_url;
import static com.dravono.radiosamfmonline.utils.Constant.type;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dravono.radiosamfmonline.MainActivity;
import com.dravono.radiosamfmonline.Notification_Service;
import com.dravono.radiosamfmonline.R;
import com.dravono.radiosamfmonline.Radio_Service;
import com.dravono.radiosamfmonline.fragments.Player_Activity;
import com.dravono.radiosamfmonline.utils.Constant;
import com.dravono.radiosamfmonline.utils.Muse_Model;

import java.io.File;
import java.util.ArrayList;

public class CategoriesListAdapter extends RecyclerView.Adapter<CategoriesListAdapter.MyHolderView> {
    Context context;
    /**
     * Backing data for the rows. Rename clears and refills it in place, and delete removes one
     * element.
     */
    ArrayList<Muse_Model> list1;
    /**
     * Holds the rename popup. It is reassigned on each Rename, and the OK and close handlers
     * dismiss whatever popup this field holds when they are clicked.
     */
    PopupWindow pw;
    CategoriesListAdapter listAdapter;

    public CategoriesListAdapter(Context context, ArrayList<Muse_Model> list) {
        this.context = context;
        list1 = list;
    }

    @NonNull
    @Override
    public MyHolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recording_list_row, parent, false);
        return new MyHolderView(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyHolderView holder, @SuppressLint("RecyclerView") int position) {
        holder.textView.setText(list1.get(position).getTitle());
        // Glide shows the placeholder icon while the thumbnail loads.
        Glide.with(context).load(list1.get(position).getThumbnailImage())
                .placeholder(R.mipmap.microphone_icon_large).into(holder.iv_station);
        // The menu handlers use the position captured at bind time to index list1, not a position
        // read when the menu is clicked.
        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, holder.iv_more);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.edit_option, popup.getMenu());
                // Entries are matched by title text, ignoring case. Renaming an entry's title in
                // the menu resource disconnects its action. Any other title is still reported as
                // handled by returning true.
                popup.setOnMenuItemClickListener(item -> {
                    String title = String.valueOf(item.getTitle());
                    if (title.equalsIgnoreCase("Rename")) {
                        // If building or showing the popup throws, the trace is printed and the
                        // menu click still counts as handled.
                        try {
                            LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            @SuppressLint("InflateParams") View layout = inflater1.inflate(R.layout.add_group_dialog, null);
                            // The popup is full screen and focusable so that the EditText can take
                            // keyboard input.
                            pw = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                            pw.showAtLocation(layout, Gravity.CENTER, 0, 0);
                            ImageView image = layout.findViewById(R.id.cross);
                            EditText editText = layout.findViewById(R.id.edit_Group);
                            Button ok_btn = layout.findViewById(R.id.add_playerbutton);
                            pw.setFocusable(true);
                            pw.update();
                            ok_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Input that is only whitespace, such as "   ", trims to ""
                                    // and is rejected. The popup stays open so the user can retry.
                                    if (editText.getText().toString().trim().equalsIgnoreCase("")) {
                                        editText.setError("Name is empty");
                                    } else {
                                        String newName = editText.getText().toString().trim();

                                        // The recordings folder path is DOWNLOAD_PATH followed
                                        // directly by the app name string, with no separator added
                                        // here. The folder is created if it is absent.
                                        File folder = new File(Constant.DOWNLOAD_PATH + context.getResources().getString(R.string.app_name));
                                        if (!folder.exists()) {
                                            folder.mkdir();
                                        }

                                        // The old file is found by the row's title, so titles must
                                        // equal file names in this folder. Lists built by the
                                        // reload loop below meet that rule.
                                        File oldFile = new File(folder, list1.get(position).getTitle());
                                        File newFile = new File(folder, newName);
                                        // Another recording of that name would be replaced.
                                        if (newFile.exists() && !newFile.equals(oldFile)) {
                                            // Renaming to the same name passes, because equals
                                            // compares the two abstract paths. Only a different
                                            // existing file blocks the rename, and the popup then
                                            // stays open.
                                            editText.setError("Name already exists");
                                            return;
                                        }
                                        oldFile.renameTo(newFile);

                                        // Instead of patching one entry, the whole list is rebuilt
                                        // from the folder contents, so list1 is emptied first.
                                        list1.clear();

                                        File file = new File(Constant.DOWNLOAD_PATH + context.getResources().getString(R.string.app_name));

                                        // Getting all files in particular directory
                                        File[] files = file.listFiles();
                                        // listFiles returns null when the path is not a readable
                                        // directory, and the list then stays empty. File.listFiles
                                        // guarantees no order, so rows may come back reordered.
                                        if (files != null) {
                                            for (File value : files) {
                                                // Only regular files become rows, and subfolders are
                                                // skipped. Each row gets the absolute path as
                                                // stream, the file name as title and a fixed
                                                // thumbnail string.
                                                if (value.isFile()) {
                                                    Muse_Model model = new Muse_Model();
                                                    model.setStream(value.getAbsolutePath());
                                                    model.setTitle(value.getName());
                                                    model.setThumbnailImage("tyr.png");
                                                    list1.add(model);
                                                }
                                            }
                                        }
                                        notifyItemChanged(position);
                                        notifyDataSetChanged();
                                        // The popup closes only after the list is rebuilt and the
                                        // adapter has been notified.
                                        pw.dismiss();
                                    }
                                }
                            });
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    pw.dismiss();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (title.equalsIgnoreCase("Share")) {
                        // Shares the row's stream path as a file Uri with type audio/mp3, through
                        // a system chooser.
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        Uri uri = Uri.fromFile(new File(list1.get(position).getStream()));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("audio/mp3");
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        context.startActivity(Intent.createChooser(shareIntent, "Share Audio..."));
                    } else if (title.equalsIgnoreCase("Delete")) {
                        // Nothing on disk or in the list changes until the user confirms in the
                        // dialog.
                        showDialogForDelete(position);
                    }
                    return true;
                });
                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list1.size();
    }

    /**
     * Row holder. Its click listener is set once in the constructor and reads the adapter position
     * at click time.
     */
    class MyHolderView extends RecyclerView.ViewHolder {
        private ImageView iv_station;
        ImageView iv_more;
        private TextView textView;

        MyHolderView(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_station_name);
            iv_station = itemView.findViewById(R.id.iv_ProfilePic);
            iv_more = itemView.findViewById(R.id.iv_more);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    String stream = list1.get(pos).getStream();
                    // The service is given the stream before it is started with the play action.
                    Radio_Service.initialize(context, stream);
                    Player_Activity.play = true;
                    Intent intent = new Intent(context, Radio_Service.class);
                    intent.setAction(ACTION_PLAY_STICKING);
                    context.startService(intent);
                    Player_Activity.play = true;
                    // Constant's static fields record the item now playing. type is marked
                    // "recording" and song_name is cleared because a recording carries no song
                    // title.
                    str_station_url = list1.get(pos).getStream();
                    radio_name = list1.get(pos).getTitle();
                    radio_img = list1.get(pos).getThumbnailImage();
                    radio_ID = list1.get(pos).getId();
                    type = "recording";
                    song_name = "";
                    // The first broadcast tells MainActivity's receiver the name and image to
                    // display.
                    Intent intent1 = new Intent(MainActivity.RECIEVER_PLAYER);
                    intent1.putExtra("radio_name", list1.get(pos).getTitle());
                    intent1.putExtra("radio_img", list1.get(pos).getThumbnailImage());
                    context.sendBroadcast(intent1);

                    // The second broadcast goes to the player screen's receiver with the same
                    // item's details.
                    Intent intent2 = new Intent(Player_Activity.RECIEVER_PLAYER_ESCUCHANDO);
                    intent2.putExtra(str_station_url, list1.get(pos).getStream());
                    intent2.putExtra(radio_name, list1.get(pos).getTitle());
                    intent2.putExtra(radio_img, list1.get(pos).getThumbnailImage());
                    intent2.putExtra(radio_ID, list1.get(pos).getId());
                    intent2.putExtra(type, "recording");
                    context.sendBroadcast(intent2);

                    // The notification service gets the same action so that its controls follow
                    // the new playback.
                    Intent serviceIntent = new Intent(context, Notification_Service.class);
                    serviceIntent.setAction(ACTION_PLAY_STICKING);
                    context.startService(serviceIntent);

                    // Switches MainActivity's shared static pager to page index 1.
                    MainActivity.viewpager.setCurrentItem(1);
                }
            });
        }
    }

    /**
     * Asks for confirmation before deleting the recording at position. Yes removes both the file
     * and the row, and No only closes the dialog.
     */
    final void showDialogForDelete(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.confirm_delete));
        builder.setMessage(context.getResources().getString(R.string.file_sure));
        builder.setPositiveButton(context.getResources().getString(R.string.yes), (dialogInterface, i) -> {
            // The file is deleted only if the path names an existing regular file. The row is
            // removed from list1 whether or not deletion happened or succeeded, and the whole list
            // is then redrawn.
            File file = new File(list1.get(position).getStream());
            if (file.isFile())
                file.delete();
            list1.remove(position);
            notifyDataSetChanged();

        });
        builder.setNegativeButton(context.getResources().getString(R.string.no), (dialogInterface, i) -> dialogInterface.cancel());
        builder.show();
    }

}
