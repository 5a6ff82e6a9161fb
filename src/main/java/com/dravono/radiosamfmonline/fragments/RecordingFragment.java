/*
 * Lists the files in the app's recording folder, whose path is Constant.DOWNLOAD_PATH followed by
 * the app name. Each file becomes a row whose stream is the file's absolute path and whose title
 * is the file name. SetList rebuilds the list from disk and sets a new adapter; onCreateView runs
 * it.
 */
package com.dravono.radiosamfmonline.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravono.radiosamfmonline.R;
import com.dravono.radiosamfmonline.adapter.CategoriesListAdapter;
import com.dravono.radiosamfmonline.utils.Constant;
import com.dravono.radiosamfmonline.utils.Muse_Model;

import java.io.File;
import java.util.ArrayList;

public class RecordingFragment extends Fragment {
    public static RecyclerView lv_recording;
    private ArrayList<Muse_Model> list1 = new ArrayList<>();
    private File directory;
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recording, container, false);

        lv_recording = view.findViewById(R.id.mList);
        lv_recording.setLayoutManager(new LinearLayoutManager(getActivity()));
        list1.clear();
        SetList();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    public void SetList() {
        list1 = new ArrayList<>();
        directory = new File(Constant.DOWNLOAD_PATH + getResources().getString(R.string.app_name));
        // listFiles returns null when the folder does not exist or cannot be read, which leaves
        // the list empty.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are skipped; only regular files become rows.
                if (file.isFile()) {
                    Muse_Model item = new Muse_Model();
                    item.setStream(file.getAbsolutePath());
                    item.setTitle(file.getName());
                    item.setThumbnailImage("tyr.png");
                    // Inserting at index 0 reverses the order that listFiles returned, and that
                    // order is itself unspecified.
                    list1.add(0, item);
                }
            }
        }
        // With no files, no adapter is set, so the list view keeps whatever adapter it had before.
        if (list1 != null && !list1.isEmpty()) {
            CategoriesListAdapter adapter = new CategoriesListAdapter(getActivity(),list1);
            lv_recording.setAdapter(adapter);
        }
    }
}
