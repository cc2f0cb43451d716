/*
 * Lists every file under a cache-named path across external storage in the background. It then
 * matches those files to the packages in itemMap and groups them per package, returning the groups
 * as the task's result. The listener receives progress during both steps.
 */
package com.norretor.junkcleaner.clean;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.norretor.junkcleaner.JunkScanCallback;
import com.norretor.junkcleaner.model.JunkAppGroup;
import com.norretor.junkcleaner.model.JunkItem;

import java.util.List;
import java.util.Map;

public class ScanTask extends AsyncTask<Void, Void, List<JunkAppGroup>> {
	private JunkScanCallback listener;
	private Context context;
	private Map<String, JunkItem> itemMap;

	public ScanTask(Context context, Map<String, JunkItem> itemMap, JunkScanCallback listener) {
		this.context = context;
		this.itemMap = itemMap;
		this.listener = listener;
	}

	@Override
	protected List<JunkAppGroup> doInBackground(Void... params) {
        // Scanning starts at the external storage root, so the whole tree is walked.
        String cacheRoot = Environment.getExternalStorageDirectory().toString();
		String[] fileDirs = JunkScanner.listFilesRecursive(cacheRoot, new String[0], listener);
		return JunkScanner.scanCacheDirs(context, fileDirs, itemMap, listener);
	}

}
