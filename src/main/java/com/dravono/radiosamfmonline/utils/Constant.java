/*
 * Holds process-wide static values: directory endpoint URLs formed by appending a set= selector to
 * one query base, a storage root path, two broadcast action strings, and mutable fields that any
 * code in the process can read and overwrite as shared state.
 */
package com.dravono.radiosamfmonline.utils;

import android.os.Environment;

public class Constant {


    /** The station directory server; the system property directory.url points it elsewhere. */
    public static String Base_URL = System.getProperty("directory.url", "https://www.tunerdirectory.example/");
    /**
     * Each URL below is concatenated once when the class initializes, so later assigning Base_URL
     * or Main_URL does not change them.
     */
    public static String Main_URL = Base_URL + "apis/api.php?";

    public static String SignUp_URL = Main_URL + "set=Register";
    public static String Login_URL = Main_URL + "set=Login";

    public static String Category_URL = Main_URL + "set=Category";
    public static String Country_URL = Main_URL + "set=Countries&offset=10";
    public static String FavList_URL = Main_URL + "set=FavList";
    public static String StationByCatId_URL = Main_URL + "set=StationByCatId";
    public static String StnByCountryId_URL = Main_URL + "set=StnByCountryId";
    public static String Search_URL = Main_URL + "set=SearchStn";
    public static String CheckFav_URL = Main_URL + "set=CheckFav";
    public static String AddFav_URL = Main_URL + "set=AddFav";

    /**
     * Ends with a slash so a file name can be appended directly.
     */
    public static String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    public static String ACTION_PLAY_STICKING = "com.dravono.radiosamfmonline.play";
    public static String ACTION_PAUSE_STICKING = "com.dravono.radiosamfmonline.pause";

    /**
     * Plain static fields with empty or false defaults; each holds whatever was last assigned to
     * it, with no synchronization.
     */
    public static String song_name = "";
    public static String radio_name = "";
    public static String radio_description = "";
    public static String radio_img = "";
    public static String radio_ID = "";
    public static String str_station_url = "";
    public static String category_Name = "";
    public static boolean favourite = false;
    public static String type = "";
    public static boolean isrecording = false;
    public static int ads_count = 4;


}
