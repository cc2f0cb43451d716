/*
 * Holds one process-wide settings object built from a Context, giving access to that context, an
 * ignore list named "ignore_list" and a private preferences file. getOrCreate must run before
 * getInstance returns anything but null.
 */
package com.norretor.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.norretor.commons.storage.IgnoreList;

public class PlatformSettings {

    private static PlatformSettings instance;
    private Context context;
    private Typeface primaryTypeface;
    private Typeface secondaryTypeface;
    private SharedPreferences preferences;
    private IgnoreList ignoreList;

    private PlatformSettings(Context context){
        this.context = context;
        ignoreList = new IgnoreList(this.context, "ignore_list");
        preferences = context.getSharedPreferences("app_platform_pef", Context.MODE_PRIVATE);
    }

    public static PlatformSettings getInstance(){
        return instance;
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static PlatformSettings getOrCreate(Context context){
        if(instance == null){
            instance = new PlatformSettings(context);
        }

        return instance;
    }

    /**
     * Secondary comes first, primary second.
     */
    public Typeface[] getTypefaces(){
        return new Typeface[]{secondaryTypeface, primaryTypeface};
    }

    public Context getContext() {
        return context;
    }

    public IgnoreList getIgnoreList() {
        return ignoreList;
    }
}
