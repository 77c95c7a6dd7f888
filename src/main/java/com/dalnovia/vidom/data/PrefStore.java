/*
 * Opens two SharedPreferences stores from the given Context: a private file named MAIN_PREF and
 * the app's default preferences. Only saveBoolean writes, always to MAIN_PREF, and it uses apply,
 * so the disk write finishes in the background.
 */
package com.dalnovia.vidom.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefStore {
    private Context context;

    private SharedPreferences mainPrefs;
    private SharedPreferences defaultPrefs;

    public PrefStore(Context ctx) {
        this.context = ctx;
        this.mainPrefs = this.context.getSharedPreferences("MAIN_PREF", 0);
        this.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public void saveBoolean(String key, boolean value) {
        this.mainPrefs.edit().putBoolean(key, value).apply();
    }
}
