package com.quavatra.peace.stressfree.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavatra.peace.stressfree.third_fragment.LoadDataPojo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads the bundled JSON data and keeps the user's settings, challenge days and saved mixes in
 * SharedPreferences.
 */
public class Utils {
    private static final String PREFERENCES = "good_night_music";
    private static final String KEY_TIMER_DURATION = "difficulty";
    private static final String KEY_DAYS = "day_status";
    /**
     * Shown on the Settings timer button until a choice is saved. MediaPlayerWrapper knows no such
     * label, so it keeps its 30 s default.
     */
    private static final String DEFAULT_TIMER_DURATION = "30 sec";
    /**
     * As many days as SecondFragmentRecyclerviewAdapter's default list holds.
     */
    private static final int CHALLENGE_DAYS = 30;

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The whole raw resource as one UTF-8 string, or null when it cannot be read.
     */
    public static String getJsonFromAssets(Context context, int rawId) {
        try (InputStream inputStream = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return outputStream.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return null;
        }
    }

    public static String getSavedTimerDuration(Context context) {
        return preferences(context).getString(KEY_TIMER_DURATION, DEFAULT_TIMER_DURATION);
    }

    public static void saveTimerDuration(Context context, String timerDuration) {
        preferences(context).edit().putString(KEY_TIMER_DURATION, timerDuration).apply();
    }

    /**
     * The saved day statuses, "y" for a completed day and "n" for one not completed, or null when
     * none were saved.
     */
    public static ArrayList<String> retreveArrayListFromSharedPreference(Context context) {
        String json = preferences(context).getString(KEY_DAYS, null);
        if (json == null) {
            return null;
        }
        Type listType = new TypeToken<ArrayList<String>>() {
        }.getType();
        return new Gson().fromJson(json, listType);
    }

    /**
     * Marks the day at position as completed.
     */
    public static void saveArrayListInSharedPreference(int position, Context context) {
        ArrayList<String> dayStatusArrayList = retreveArrayListFromSharedPreference(context);
        if (dayStatusArrayList == null) {
            dayStatusArrayList = new ArrayList<>(Collections.nCopies(CHALLENGE_DAYS, "n"));
        }
        dayStatusArrayList.set(position, "y");
        preferences(context).edit().putString(KEY_DAYS, new Gson().toJson(dayStatusArrayList)).apply();
    }

    public static void resetDays(Context context) {
        preferences(context).edit().remove(KEY_DAYS).apply();
    }

    public static ArrayList<LoadDataPojo> loadSavedCustomMusic(String key, Context context) {
        String json = preferences(context).getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        Type listType = new TypeToken<ArrayList<LoadDataPojo>>() {
        }.getType();
        return new Gson().fromJson(json, listType);
    }

    public static void SaveCustomMusic(ArrayList<LoadDataPojo> loadDataPojoArrayList, String key, Context context) {
        preferences(context).edit().putString(key, new Gson().toJson(loadDataPojoArrayList)).apply();
    }
}
