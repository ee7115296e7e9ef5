/*
 * Holds string keys, one base address and one result code as compile-time constants; ExitDialog
 * uses sharedPreference as the name of its preferences file.
 */
package com.obravio.jomalatzibaa.Util;

public class Constants {
    /**
     * Ends with a slash, so a relative path appended to it needs no separator.
     */
    public static final String URL = "http://app-content.example/";
    public final static String objectId = "objectId";
    public final static String titleName = "title";
    public final static String catID = "CatID";
    public final static String created = "created";
    public final static String updated = "updated";
    public final static String ownerId = "ownerId";
    public final static String imageName = "image_name";
    public final static String imageSrc = "source";
    /**
     * The only int here; every other constant is a String.
     */
    public final static int favoredResultCode = 1;
    public final static String appId = "app_id";
    public final static String interId = "inter_id";
    public final static String rateId = "rate_id";
    public final static String bannerId = "banner_id";
    public final static String nativeId = "native_id";
    public final static String rated = "hasBeenRated";
    /**
     * The value has three leading underscores, while the field name has one.
     */
    public final static String _class = "___class";
    public final static String favoriteSavedList = "FavoriteList";
    public final static String loadFavList = "loadFavoriteList";
    public final static String exitTimes = "exitTimes";
    public final static String packagename = "packagename";
    /**
     * Opened with MODE_PRIVATE by ExitDialog.onCreate.
     */
    public final static String sharedPreference = "MySharedPreference";
}
