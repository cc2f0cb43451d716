/*
 * Static helpers for clearing cached files. cleanAllCaches goes through every installed app's
 * external cache folder, deletes it and asks the media scanner to refresh. It then requests a
 * large system-wide storage free through a reflective PackageManager call. collectCleanPaths turns
 * the scanner's sections into two output lists: package names and file entries.
 */
package com.norretor.junkcleaner.clean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.norretor.commons.PlatformSettings;
import com.norretor.junkcleaner.JunkScanner;
import com.norretor.junkcleaner.model.JunkAppGroup;
import com.norretor.junkcleaner.model.JunkCategoryGroup;
import com.norretor.junkcleaner.model.JunkItem;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class CacheCleaner {

	@SuppressLint("WrongConstant")
	public static void cleanAllCaches() {
		Context context = PlatformSettings.getInstance().getContext();
		File externalCacheDir = context.getExternalCacheDir();
		if (externalCacheDir != null) {
			PackageManager pm = context.getPackageManager();
			List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_GIDS);
			for (ApplicationInfo packageInfo : packages) {
				// Derives another app's folder by swapping this app's package name in its own
				// external cache path. For example, a path ending in /<own package>/cache becomes
				// /<other package>/cache.
				String path = externalCacheDir.getAbsolutePath().replace(context.getPackageName(), packageInfo.packageName);
				File cacheDir = new File(path);
				if (cacheDir.exists() && cacheDir.isDirectory()) {
					deleteAndScan(context, path);
				}
			}

			try {
				// freeStorageAndNotify is looked up by reflection. If the lookup or call throws,
				// the exception is logged, and the deletions above still stand.
				Method method = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
				// The result callback is empty, so completion and success are never reported back.
				IPackageDataObserver observer = new IPackageDataObserver.Stub() {
					@Override
					public void onRemoveCompleted(String packageName, boolean succeeded) {
					}
				};
				StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
				// Requests four times the data partition's currently free bytes. The long cast on
				// the block count keeps the product out of int range: 1,000,000 blocks of 4096
				// bytes times 4 is 16,384,000,000.
				method.invoke(pm, (long) fs.getAvailableBlocks() * fs.getBlockSize() * 4L, observer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void deleteAndScan(Context context, String filePath) {
		File file = new File(filePath);
		// The broadcast below is sent whether or not the delete succeeded.
		if (file.exists())
			file.delete();

		Intent intent;
		// From KitKat on, only the single path is rescanned. Older versions announce the whole
		// external storage as mounted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(file));
		} else {
			intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
		}
		context.sendBroadcast(intent);
	}

	/**
	 * Fills cacheDirs with package names and junkFiles with selected groups' labels and paths. A
	 * partial group adds its items' package names and the literal "a" instead of its own paths.
	 */
	public static void collectCleanPaths(JunkScanner scanner, List<String> junkFiles, List<String> cacheDirs) {
		for (JunkCategoryGroup sectionGroup : scanner.getSections()) {
			for (JunkAppGroup cacheGroup : sectionGroup.groups) {
				if (cacheGroup.partial) {
					for (JunkItem cacheItem : cacheGroup.items) {
						if (!TextUtils.isEmpty(cacheItem.packageName)) {
							cacheDirs.add(cacheItem.packageName);
						}
					}
					junkFiles.add("a");
					continue;
				}

				// Every non-partial group contributes its package name, selected or not.
				// Duplicates across sections are kept.
				if (!TextUtils.isEmpty(cacheGroup.packageName)) {
					cacheDirs.add(cacheGroup.packageName);
				}

				// Labels and paths are added only for selected groups.
				if (!TextUtils.isEmpty(cacheGroup.label) && cacheGroup.selected) {
					junkFiles.add(cacheGroup.label);
				}

				if (cacheGroup.selected && cacheGroup.paths != null && !cacheGroup.paths.isEmpty()) {
					junkFiles.addAll(cacheGroup.paths);
				}
			}
		}
	}

}
