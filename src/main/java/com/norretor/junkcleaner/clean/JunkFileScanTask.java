/*
 * Finds .apk, .log and .tmp files under external storage. The three sections are built first in a
 * fixed order, and scanDir picks each file's section by its index in that order: 0 for .apk, 1 for
 * .log, 2 for .tmp. Every file visited goes to the listener as it is met, whether it matches or
 * not, while the filled sections reach it once the task is done.
 */
package com.norretor.junkcleaner.clean;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.norretor.junkcleaner.R;
import com.norretor.junkcleaner.model.JunkAppGroup;
import com.norretor.junkcleaner.model.JunkCategoryGroup;
import com.norretor.junkcleaner.model.JunkType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks external storage on a background thread and hands back, on the main thread, the .apk,
 * .log and .tmp sections in JunkType order. Each file is one group whose label is its path.
 */
public class JunkFileScanTask extends AsyncTask<Void, Void, List<JunkCategoryGroup>> {

    public interface FileScanListener {
        /**
         * Runs on the background thread once for every file, including files that match no
         * section.
         */
        void onPathFound(String path);

        /**
         * Gets all three sections, including empty ones.
         */
        void onSectionsAdded(List<JunkCategoryGroup> sections);
    }

    private Context context;
    private FileScanListener listener;

    public JunkFileScanTask(Context context, FileScanListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private JunkCategoryGroup createSection(JunkType type, int titleId) {
        JunkCategoryGroup section = new JunkCategoryGroup();
        section.type = type;
        section.title = context.getString(titleId);
        return section;
    }

    /**
     * Goes depth first through every subfolder. A folder whose listing fails and gives null is
     * skipped without error.
     */
    private void scanDir(File dir, List<JunkCategoryGroup> sections) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                scanDir(file, sections);
                continue;
            }

            listener.onPathFound(file.getPath());

            JunkCategoryGroup section = null;
            String name = file.getName();
            // Suffix checks are case sensitive, so OLD.APK joins no section.
            if (name.endsWith(".apk")) {
                section = sections.get(0);
            } else if (name.endsWith(".log")) {
                section = sections.get(1);
            } else if (name.endsWith(".tmp")) {
                section = sections.get(2);
            }

            if (section != null) {
                // E.g. a 4096 byte old.apk at the storage root gets description old.apk, size 4096
                // and its full path as label, and it raises the APK section's size by 4096.
                JunkAppGroup group = new JunkAppGroup();
                group.description = name;
                group.size = file.length();
                group.label = file.getPath();
                section.groups.add(group);
                section.size += group.size;
            }
        }
    }

    @Override
    protected List<JunkCategoryGroup> doInBackground(Void... params) {
        // Reordering these adds would send files to the wrong sections, because scanDir picks
        // sections by position.
        List<JunkCategoryGroup> sections = new ArrayList<>();
        sections.add(createSection(JunkType.OBSOLETE_APK, R.string.junk_loading_section_obsolete_apks));
        sections.add(createSection(JunkType.LOG_FILE, R.string.junk_loading_section_log_cc));
        sections.add(createSection(JunkType.TMP_FILE, R.string.junk_loading_section_tmp_clean_cc));

        scanDir(Environment.getExternalStorageDirectory(), sections);
        return sections;
    }

    @Override
    protected void onPostExecute(List<JunkCategoryGroup> sections) {
        listener.onSectionsAdded(sections);
    }
}
