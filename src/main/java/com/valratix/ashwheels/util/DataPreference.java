package com.valratix.ashwheels.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

import com.google.gson.Gson;
import com.valratix.ashwheels.model.UserModel;

/**
 * Stored settings: the signed-in user (as JSON) and the day of the last checklist (year * 1000 + day of the year).
 */
public class DataPreference {

    private static final String PREFERENCE_NAME = "app_preference";
    private static final String KEY_USER = "user";
    private static final String KEY_DAY = "day";

    private static DataPreference instance;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private DataPreference(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized DataPreference getInstance(Context context) {
        if (instance == null) {
            instance = new DataPreference(context);
        }
        return instance;
    }

    /**
     * Null when no user is signed in.
     */
    public UserModel getUser() {
        String json = preferences.getString(KEY_USER, null);
        return json == null ? null : gson.fromJson(json, UserModel.class);
    }

    public void setUser(UserModel user) {
        if (user == null) {
            preferences.edit().remove(KEY_USER).apply();
        } else {
            preferences.edit().putString(KEY_USER, gson.toJson(user)).apply();
        }
    }

    /**
     * 0 until a checklist has been submitted.
     */
    public int getDay() {
        return preferences.getInt(KEY_DAY, 0);
    }

    /**
     * Today as the day is stored: year * 1000 + day of the year, so it names one date.
     */
    public static int today() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    public void setDay(int day) {
        preferences.edit().putInt(KEY_DAY, day).apply();
    }

    public void clearPreference() {
        preferences.edit().clear().apply();
    }
}
