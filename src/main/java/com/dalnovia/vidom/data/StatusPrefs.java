/*
 * Writes string values into the status_app SharedPreferences file through one editor created in
 * the constructor and reused for every call. Each saveString commits synchronously, so the
 * caller's thread waits for the disk write.
 */
package com.dalnovia.vidom.data;

import android.content.Context;
import android.content.SharedPreferences;

public class StatusPrefs {
    Context context;
    SharedPreferences prefs;
    int mode = 0;
    SharedPreferences.Editor editor;

    public StatusPrefs(Context context){
        this.context = context;
        prefs = this.context.getSharedPreferences("status_app",mode);
        editor = prefs.edit();
    }

    public void saveString(String k,String v){
        editor.putString(k,v);
        editor.commit();
    }
}
