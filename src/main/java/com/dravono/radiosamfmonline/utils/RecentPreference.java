/*
 * Keeps a recent list of Muse_Model items as one Gson JSON array under a single key in the default
 * shared preferences, through one shared instance. The stored array runs oldest to newest;
 * getRecent returns it reversed, so addRecent and removeRecent reverse it back before saving, and
 * re-adding an item moves it to the newest end.
 */
package com.dravono.radiosamfmonline.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RecentPreference {
    private static RecentPreference instance;
    private Context context;
    private static final String RECENT = "recent";
    private SharedPreferences mPreferences;




    private RecentPreference(Context context){
        // With a null context the preferences stay unset and context stays null, so the next
        // getInstance call builds a new instance.
        if (context == null)
            return;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
    }

    public static RecentPreference getInstance(Context context){
        if (instance == null || instance.context == null)
            instance = new RecentPreference(context);
        return instance;
    }

    private SharedPreferences.Editor editor;


    //Save recent list into preferences
    public void saveRecent(Context cntx, List<Muse_Model> recentList){


        Gson gson = new Gson();
        String json = gson.toJson(recentList);

        editor= mPreferences.edit();
        editor.putString(RECENT, json);
        // commit writes synchronously and replaces the whole stored list.
        editor.commit();
    }

    //add single item to list in preferences
    public void addRecent(Context cntx, Muse_Model recent){
        List<Muse_Model> recentList = getRecent(cntx);
        // getRecent gives newest first: back to the stored order before appending.
        if (recentList != null) Collections.reverse(recentList);

        if (recentList == null){
            recentList = new ArrayList<Muse_Model>();
            recentList.add(recent);
        }
        else if (recentList.contains(recent)){
            recentList.remove(recent);
            recentList.add(recent);
        }
        else
            recentList.add(recent);
        saveRecent(cntx, recentList);
    }


    //remove single item from list in preferences
    public void removeRecent(Context cntx, Muse_Model recent){
        ArrayList<Muse_Model> recentList = getRecent(cntx);
        if (recentList != null){
            Collections.reverse(recentList);
            recentList.remove(recent);
            saveRecent(cntx, recentList);
        }
    }


    public ArrayList<Muse_Model> getRecent(Context cntx) {
        // Returns null, not an empty list, when nothing has been saved yet.
        if (mPreferences.contains(RECENT)) {
            String json = mPreferences.getString(RECENT, null);

            Gson gson = new Gson();
            Muse_Model[] recentArray = gson.fromJson(json, Muse_Model[].class);

            List<Muse_Model> recentList = Arrays.asList(recentArray);
            // Copied because the list from Arrays.asList has a fixed size, while callers here add
            // and remove.
            final ArrayList<Muse_Model> newestFirst = new ArrayList<Muse_Model>(recentList);
            Collections.reverse(newestFirst);
            return newestFirst;

        } else
            return null;
    }
}
