/*
 * Wraps one private SharedPreferences file, im_preferences, in static getters and setters. Every
 * method opens the file through the given Context; getters return a fixed or caller-given default
 * when the key is absent, and setters write with commit, which blocks until the value is on disk
 * and whose success result is dropped. A few pairs use private key constants; the rest take the
 * key from the caller, so different pairs given the same key read and overwrite one entry, and
 * reading a stored key with a getter of another type throws ClassCastException.
 */
package com.alnonor.im.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class UDataAccess {

    /**
     * Public, so other code can open the same file by name.
     */
    public static final String SHARED_PREFERENCE_NAME = "im_preferences";
    /**
     * Key constants are private, so only the matching accessors below reach these entries.
     */
    private static final String USER_TYPE = "usertype";
    private static final String PASSWORD_NAME = "passwordname";
    private static final String IP_NAME = "ipname";
    private static final String PORT_NAME = "portname";



    public static long getUsertype(Context context) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no user type was ever saved.
        return mSharedPreferences.getLong(USER_TYPE, 0);
    }

    public static void setUsertype(Context context, long usr) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        mSharedPreferences.edit().putLong(USER_TYPE, usr).commit();
    }


    public static String getPassword(Context context) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns null, not an empty string, when no password is stored.
        return mSharedPreferences.getString(PASSWORD_NAME, null);
    }

    public static void setPassword(Context context, String pwd) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        mSharedPreferences.edit().putString(PASSWORD_NAME, pwd).commit();
    }

    public static String getIpName(Context context) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // null when unset, like getPortName.
        return mSharedPreferences.getString(IP_NAME, null);
    }

    public static void setIpName(Context context, String ip) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        mSharedPreferences.edit().putString(IP_NAME, ip).commit();
    }

    public static String getPortName(Context context) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The port is kept as a String; null when unset.
        return mSharedPreferences.getString(PORT_NAME, null);
    }

    public static void setPortName(Context context, String port) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        mSharedPreferences.edit().putString(PORT_NAME, port).commit();
    }
    public static void saveBoolean(Context context, String key, boolean bool) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean(key, bool).commit();
    }
    public static boolean getBoolean(Context context, String strName) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Default false makes a missing key indistinguishable from a stored false.
        return mSharedPreferences.getBoolean(strName, false);
    }
    public static void saveString(Context context, String key, String value) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Overwrites any earlier value under key, whichever setter stored it.
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key,
                                   String defValue) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The caller chooses the default, which may be null.
        return mSharedPreferences.getString(key, defValue);
    }
    public static String getString(Context context, String key) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Same lookup as above with a fixed empty default.
        return mSharedPreferences.getString(key, "");
    }


    public static void saveInt(Context context, String key, Integer value) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // value is unboxed for putInt, so a null value throws NullPointerException.
        mSharedPreferences.edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // An absent key reads as 0.
        return mSharedPreferences.getInt(key, 0);
    }
    public static int getInt(Context context, String key, int defaultNum) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Unlike the two-argument getInt, the caller picks the default.
        return mSharedPreferences.getInt(key,defaultNum);
    }
    public static String getUserInfosRemark(Context context, String name) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The name itself is the key, so remarks share the key space with every other caller-keyed
        // entry.
        return mSharedPreferences.getString(name, "");
    }

    public static void setUserInfosRemark(Context context, String name,
                                          String remarkName) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        mSharedPreferences.edit().putString(name, remarkName).commit();
    }
    public static String getMoren(Context context, String name) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Reads key name + "1": for name "abc" that is "abc1", so it never clashes with the remark
        // for "abc" but does with the remark for "abc1".
        return mSharedPreferences.getString(name + "1", "");
    }

    public static void setMoren(Context context, String name,
                                          String moren) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Appends the same "1" suffix as getMoren so the pair reads back what it wrote.
        mSharedPreferences.edit().putString(name + "1", moren).commit();
    }

    public static Boolean getRoomActive(Context context, String groupName) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The primitive result is boxed, so callers get a non-null Boolean, false when unset.
        return mSharedPreferences.getBoolean(groupName, false);
    }

    public static void setRoomActive(Context context, String groupName,
                                     Boolean groupActive) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // groupActive is unboxed, so null throws; the same holds for the other Boolean and Long
        // setters.
        mSharedPreferences.edit().putBoolean(groupName, groupActive).commit();
    }
    public static Boolean getState(Context context, String state) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(state, false);
    }

    public static void setState(Context context, String state,
                                     Boolean groupActive) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean(state, groupActive).commit();
    }


    public static Long getTraffic(Context context, String state) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Default -1 separates a never-saved traffic value from a stored 0.
        return mSharedPreferences.getLong(state, -1);
    }

    public static void setTraffic(Context context, String state,
                                  Long traffic) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        mSharedPreferences.edit().putLong(state, traffic).commit();
    }




    public static int getTime(Context context, String state,int normal) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // normal is the value returned when nothing was stored.
        return mSharedPreferences.getInt(state, normal);
    }

    public static void setTime(Context context, String state,
                                  int time) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Stored with putInt, so getTime and getInt read the same entries.
        mSharedPreferences.edit().putInt(state, time).commit();
    }
    public static Boolean getIsWify(Context context, String state,Boolean normal) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // normal is unboxed before the lookup, so a null default throws even when the key exists.
        return mSharedPreferences.getBoolean(state, normal);
    }

    public static void setIsWify(Context context, String state,
                               Boolean isWify) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean(state, isWify).commit();
    }

    public static Boolean getSharePosition(Context context, String state,Boolean normal) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Same unboxing rule for normal as getIsWify.
        return mSharedPreferences.getBoolean(state, normal);
    }
    public static void setSharePosition(Context context, String state,
                                 Boolean sharePosition) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean(state, sharePosition).commit();
    }
    public static String getStringString(Context context, String key) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Identical to the two-argument getString, including its empty default.
        return mSharedPreferences.getString(key,"");
    }
    public static void setStringString(Context context, String key, String value) {
        SharedPreferences mSharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Identical to saveString.
        mSharedPreferences.edit().putString(key,value).commit();
    }
}
