/*
 * Static helpers that scan a directory tree for cache junk. listFilesRecursive collects every file
 * under a path containing "cache". matchCacheFiles turns each collected path that contains a known
 * package name into a JunkItem. groupByPackage merges those items into one JunkAppGroup per
 * package, and scanCacheDirs chains the last two steps. Each step reports to the same
 * JunkScanCallback as it goes: found paths, created items and growing group sizes.
 */
package com.norretor.junkcleaner.clean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.norretor.commons.util.MemoryFormatter;
import com.norretor.junkcleaner.JunkScanCallback;
import com.norretor.junkcleaner.model.JunkAppGroup;
import com.norretor.junkcleaner.model.JunkItem;

import java.io.File;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JunkScanner {

	private static Drawable loadAppIcon(Context context, String appPackage) {
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			try {
				ApplicationInfo appInfo = pm.getApplicationInfo(appPackage, 0);
				return pm.getApplicationIcon(appInfo);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static FilenameFilter createCacheFilter(String[] keywords) {
		return new CacheDirFilter();
	}

	public static String getMimeType(String path) {
		String url = null;
		try {
			// If encoding throws, url stays null and only the extension guess below runs.
			url = URLEncoder.encode(path, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String ext = null;
		if (url != null) {
			ext = MimeTypeMap.getFileExtensionFromUrl(url);
		}
		String mimeType = null;
		if (ext != null) {
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		}
		if (mimeType == null) { // guess mime type from path
			mimeType = guessMimeFromExtension(path);
		}
		return mimeType;
	}

	private static List<JunkAppGroup> groupByPackage(Context context, List<JunkItem> caches, JunkScanCallback listener) {
		ArrayList<JunkAppGroup> groups = new ArrayList<>();

		for (int i = 0; i < caches.size(); i++) {
			JunkItem junkItem = caches.get(i);
			boolean merged = false;

			for (int j = 0; j < groups.size(); j++) {
				// Linear search over the groups built so far, so items of one package need not be
				// adjacent in caches.
				if (junkItem.packageName.equals(groups.get(j).packageName)) {
					JunkAppGroup group = groups.get(j);
					group.size += junkItem.size;
					group.selectedItems.add(junkItem);
					// Each merged item overwrites the group's selection, so the group ends with
					// the last item's value for that package.
					group.selected = junkItem.selected;
					group.paths.addAll(junkItem.paths);
					// Reports the increment, not the total. Items of 10, 5 and 3 bytes for
					// packages A, A and B give calls with 10, 5 and 3, leaving A at 15 and B at 3.
					listener.onSectionSized(group, junkItem.size);
					merged = true;
					break;
				}
			}

			if (!merged) {
				JunkAppGroup newGroup = new JunkAppGroup();
				newGroup.packageName = junkItem.packageName;
				// The group's description takes the item's appName.
				newGroup.description = junkItem.appName;
				newGroup.size += junkItem.size;
				newGroup.selectedItems.add(junkItem);
				// A new group starts with the selection of its package's first item.
				newGroup.selected = junkItem.selected;
				newGroup.paths.addAll(junkItem.paths);

				Drawable appIcon = loadAppIcon(context, newGroup.packageName);
				// With no context, or for an uninstalled package, the icon stays unset.
				if (appIcon != null)
					newGroup.icon = appIcon;

				listener.onSectionSized(newGroup, junkItem.size);

				groups.add(newGroup);
			}
		}
		return groups;
	}

	public static List<JunkAppGroup> scanCacheDirs(Context context, String[] subDirs, Map<String, JunkItem> caches, JunkScanCallback listener) {
		return groupByPackage(context, matchCacheFiles(context, subDirs, caches, listener), listener);
	}

	public static String[] listFilesRecursive(String path, String[] keywords, JunkScanCallback listener) {
		List<String> fileNames = new ArrayList<>();
		File directory = new File(path);

		if (!directory.exists()) {
			// A missing root yields null, while an existing one with nothing accepted yields an
			// empty array. The recursive call below skips null results.
			return null;
		}

		File cacheDir[] = directory.listFiles(createCacheFilter(keywords));
		if (cacheDir == null || cacheDir.length <= 0) {
			return fileNames.toArray(new String[fileNames.size()]);
		}
		for (File cacheName : cacheDir) {
			if (cacheName.isDirectory()) {
				// Every subdirectory is descended into, since the filter accepts all directories.
				String[] childNames = listFilesRecursive(cacheName.getPath(), keywords, listener);
				if (childNames != null) {
					Collections.addAll(fileNames, childNames);
				}
			} else {
				fileNames.add(cacheName.getPath());
				// Only files are collected and reported, so directories never appear in the
				// result.
				listener.onPathFound(cacheName.getPath());
			}
		}
		return fileNames.toArray(new String[fileNames.size()]);
	}

	private static String guessMimeFromExtension(String path) {
		String ext = null;

		int idx = path.lastIndexOf(".");
		// A path whose only dot is its first character yields no extension. For "a/b.tar.gz" the
		// extension is "gz".
		if (idx > 0) {
			ext = path.substring(idx + 1);
		}
		MimeTypeMap mime = MimeTypeMap.getSingleton();

		String type = null;
		if (ext != null) {
			type = mime.getMimeTypeFromExtension(ext);
		}
		return type;
	}

	private static List<JunkItem> matchCacheFiles(Context context, String[] subDirs, Map<String, JunkItem> caches, JunkScanCallback listener) {
		List<JunkItem> list = new ArrayList<>();
		Set<String> pkgNames = caches.keySet();
		String packageNames[] = new String[pkgNames.size()];
		pkgNames.toArray(packageNames);

		for (String pkg : packageNames) {
			for (String dir : subDirs) {
				Log.i("CacheManager", "getPath = " + dir);
				File file = new File(dir);
				String path = file.getAbsolutePath();

				// Plain substring match on the absolute path. A path containing two mapped package
				// names gives one item for each, and a package name embedded in a longer one also
				// matches.
				if (path.contains(pkg)) {
					JunkItem junkItem = new JunkItem();
					// appName is copied from the map entry's fileName field. packageName and
					// selection also come from the map entry, not from the path.
					junkItem.appName = caches.get(pkg).fileName;
					junkItem.fileName = file.getName();
					junkItem.packageName = caches.get(pkg).packageName;
					// Size is this single file's length in bytes.
					junkItem.size = file.length();

					String[] sizeDescription = MemoryFormatter.formatSizeParts(context, junkItem.size);
					// formatSizeParts returns the number and the unit separately, and they are
					// joined with one space.
					junkItem.sizeText = String.format("%s %s", sizeDescription[0], sizeDescription[1]);
					junkItem.path = path;
					junkItem.mimeType = getMimeType(junkItem.path);
					junkItem.selected = caches.get(pkg).selected;
					junkItem.paths.add(path);

					list.add(junkItem);

					listener.onItemUpdated(junkItem, path);
				}
			}

		}
		return list;
	}

	static class CacheDirFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String filename) {
			// Accepts any subdirectory, and a file only when its parent directory's path contains
			// "cache" anywhere. For example, .../cache/a.tmp passes while .../DCIM/b.jpg does not.
			return (new File(dir.getPath() + File.separator + filename).isDirectory()) || dir.getPath().contains("cache");
		}
	}

}
