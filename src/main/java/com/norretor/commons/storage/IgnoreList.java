/*
 * Keeps a list of package names read from preferences under a given key, with an optional string
 * array resource supplying the default. load rebuilds both the list and its '|'-joined form;
 * contains then matches package names ignoring case.
 */
package com.norretor.commons.storage;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class IgnoreList {

    private String prefKey;
    private int defaultResId;
    private Context context;
    private List<String> ignoredPackages;
    private StringBuilder joinedList;

    public IgnoreList(Context context, String key) {

        // -1 marks that no default resource is used.
        this(context, key, -1);
    }

    public IgnoreList(Context context, String key, int resourceId) {

        this.context = context;
        this.prefKey = key;
        this.defaultResId = resourceId;
        load();
    }

    private String join(String[] array) {

        if (array == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        for (int i = 0, l = array.length; i < l; i++) {
            builder.append(array[i]);

            if (i < l - 1) {
                builder.append("|");
            }
        }

        return builder.toString();
    }

    /**
     * A separator goes only between entries, so the joined text has none at either end.
     */
    private void appendEntry(String entry) {

        if (joinedList.length() != 0) {
            joinedList.append("|");
        }

        joinedList.append(entry);
    }

    // Reads the '|'-separated list from preferences, falling back to the string array resource
    public void load() {

        String preferenceValue = "";

        if (defaultResId != -1) {
            // The resource default is joined so it can be parsed exactly like a stored preference
            // value.
            preferenceValue = join(context.getResources().getStringArray(defaultResId));
        }

        preferenceValue = context.getSharedPreferences("ignore_list_pref", Context.MODE_PRIVATE).getString(prefKey, preferenceValue);

        ignoredPackages = new ArrayList<>();
        joinedList = new StringBuilder();

        if (!preferenceValue.equals("")) {

            // Empty pieces from doubled separators, and pieces of 100 characters or more, are
            // dropped: "a||b" yields a and b.
            String[] entries = preferenceValue.split("\\|");

            for (String entry : entries) {

                if (entry.length() == 0 || entry.length() >= 100) {
                    continue;
                }

                if (ignoredPackages != null) {
                    ignoredPackages.add(entry);
                }

                appendEntry(entry);
            }
        }
    }

    public boolean contains(String pkg) {

        // The search is linear and ignores case: an entry Com.Example matches com.example.
        for (int i = 0; i < ignoredPackages.size(); i++) {
            if (ignoredPackages.get(i).equalsIgnoreCase(pkg)) {
                return true;
            }
        }

        return false;
    }

    public List<String> getIgnoredPackages() {

        return ignoredPackages;
    }
}
