package io.gremio.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.Audio;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the audio playlist and the index to play in SharedPreferences, so MainActivity can hand
 * them to MediaPlayerService.
 */
public class StorageUtil {

    private static final String STORAGE = "io.gremio.app.STORAGE";

    private final Context context;

    public StorageUtil(Context context) {
        this.context = context;
    }

    // The playlist is stored as Gson text
    public void storeAudio(List<Audio> audioList) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        preferences.edit().putString("audioArrayList", new Gson().toJson(audioList)).apply();
    }

    /**
     * Null when no playlist was stored yet.
     */
    public ArrayList<Audio> loadAudio() {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        String json = preferences.getString("audioArrayList", null);
        return new Gson().fromJson(json, new TypeToken<ArrayList<Audio>>() {}.getType());
    }

    public void storeAudioIndex(int index) {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        preferences.edit().putInt("audioIndex", index).apply();
    }

    /**
     * -1 when no index was stored.
     */
    public int loadAudioIndex() {
        SharedPreferences preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        return preferences.getInt("audioIndex", -1);
    }
}
