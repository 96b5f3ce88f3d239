/*
 * Shared string constants: a developer id, the recipe type sent to the API, the recipe table name,
 * and two preference keys.
 */
package com.fentetro.nastarecipe.constant;

public class Constants {

    public static final String DEV_ID = "sampledeveloper";
    public static final String RECIPE_TYPE = "german_westphalian";
    public static final String TABLE_NAME = "german_westphalian";
    public static final String KEY_LAST_UPDATE_TIME = "last_update_time";
    public static final String KEY_ENABLE_NOTIFICATION = "enable_notification";

}
