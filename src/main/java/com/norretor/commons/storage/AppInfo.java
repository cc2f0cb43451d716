/*
 * Describes one installed app: label, version, icon, APK path, size and modification date, plus
 * run-time state such as rank, usage count, ignore flag and process ids. The context constructor
 * fills it from the package manager, going through the shared icon cache so that a package's label
 * and icon are loaded and scaled once and then reused. Size and date come from the APK file and
 * are turned into display text by the static helpers.
 */
package com.norretor.commons.storage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("unused")
public class AppInfo {

    private String packageName;
    private String label;
    private String versionName;
    private Bitmap iconBitmap;
    private Drawable iconDrawable;
    private boolean keepIcon;
    private String sourceDir;
    private long size;
    private String sizeText;
    private long lastModified;
    private String dateText;
    private boolean enabled;
    private int rank;
    private int usageCount = 0;
    private boolean ignored;
    private ArrayList<Integer> pids = new ArrayList<>();

    public AppInfo(String packageName) {

        this.packageName = packageName;
        label = "";
        versionName = "";
        iconBitmap = null;
        keepIcon = false;
        size = 0;
        sizeText = "";
        lastModified = 0;
        dateText = "";
        sourceDir = "";
        enabled = true;
        rank = 0;
        ignored = false;
    }

    /**
     * On a cache miss the label and icon are loaded, the icon is scaled to 72 by 72 pixels, and
     * all three are stored; on a hit the cached values are used as they are. A missing APK file
     * gives a size and date of zero, since File reports zero in that case.
     */
    public AppInfo(Context context, PackageInfo packageInfo, IconCache iconCache, boolean enabled) {

        this(packageInfo.packageName);

        PackageManager pm = context.getPackageManager();

        IconCache.CacheEntry iconCacheEntry = iconCache.getEntry(packageName);

        if (iconCacheEntry == null) {

            label = packageInfo.applicationInfo.loadLabel(pm).toString().trim();

            Drawable icon = packageInfo.applicationInfo.loadIcon(pm);

            // Apps without an icon get the platform's default app icon.
            if (icon == null) {
                icon = ContextCompat.getDrawable(context, android.R.drawable.sym_def_app_icon);
            }

            setIconDrawable(icon);
            setScaledIcon(icon, 72, 72);

            iconCache.store(packageName, label, getIconBitmap(), icon);
        }
        else {

            label = iconCacheEntry.label;

            setIconBitmap(iconCacheEntry.icon);
            setIconDrawable(iconCacheEntry.drawable);
        }

        versionName = packageInfo.versionName;
        sourceDir = packageInfo.applicationInfo.sourceDir;

        File f = new File(sourceDir);

        setSize(f.length());
        setLastModified(f.lastModified());

        this.enabled = enabled;
    }

    /**
     * Recycling frees only the intermediate bitmap drawn from the drawable, not the drawable
     * itself. It is skipped when createScaledBitmap returns the same object because the size
     * already matches.
     */
    public static Bitmap scaleToBitmap(Drawable drawable, int width, int height, boolean recycle) {

        Bitmap bitmap = drawableToBitmap(drawable);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);

        if (bitmap != scaled) {
            if (recycle) {
                bitmap.recycle();
            }
        }

        return scaled;
    }

    public static String formatNumber(double value, int decimalPlaces) {

        // Half-down rounding: 1.25 with one decimal place becomes 1.2.
        return new BigDecimal(value).setScale(decimalPlaces, BigDecimal.ROUND_HALF_DOWN).toString();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {

        // The drawable must report a positive intrinsic size, or bitmap creation throws.
        // Translucent drawables get ARGB_4444 to keep alpha, opaque ones get RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Returns number and unit separately, in binary steps of 1024: 1536 gives 1.5 and KB,
     * 1610612736 gives 1.5 and GB, and 0 gives 0.0 and KB.
     */
    public static String[] formatSize(long size) {

        String str = "0";
        String unit = "KB";

        if (size >= 1024 * 1024 * 1024) {

            str = formatNumber(size / (1024. * 1024. * 1024.), 1);
            unit = "GB";
        }
        else {
            if (size >= 1024 * 1024) {

                str = formatNumber(size / (1024. * 1024.), 1);
                unit = "MB";
            }
            else {
                if (size < 1024 * 1024) {

                    str = formatNumber(size / 1024., 1);
                    unit = "KB";
                }
            }
        }

        return new String[] { str, unit };
    }

    public static String formatDate(long date) {

        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(date));
    }

    public boolean isIgnored() {

        return ignored;
    }

    public void ignore() {

        this.ignored = true;
    }

    public int getUsageCount() {

        return usageCount;
    }

    public void setUsageCount(int usageCount) {

        this.usageCount = usageCount;
    }

    public String getPackageName() {

        return packageName;
    }

    public long getSize() {

        return size;
    }

    public void setSize(long size) {

        this.size = size;
        // Stored without a space, so 1536 bytes becomes 1.5KB.
        this.sizeText = formatSize(size)[0] + formatSize(size)[1];
    }

    public boolean isEnabled() {

        return enabled;
    }

    public boolean isKeepIcon() {

        return keepIcon;
    }

    public String getLabel() {

        return label;
    }

    public void setIconBitmap(Bitmap icon) {

        iconBitmap = icon;
    }

    public Bitmap getIconBitmap() {

        return iconBitmap;
    }

    public void setIconDrawable(Drawable icon) {

        iconDrawable = icon;
    }

    public void setScaledIcon(Drawable icon, int width, int height) {

        // The intermediate bitmap is recycled unless keepIcon is set.
        iconBitmap = scaleToBitmap(icon, width, height, !isKeepIcon());
    }

    public int getRank() {

        return rank;
    }

    public void setRank(int rank) {

        this.rank = rank;
    }

    /**
     * addPid and getPidArray share a lock on this instance, so the array copy is not taken while
     * addPid is changing the list.
     */
    public void addPid(int pid) {

        synchronized (this) {
            pids.add(pid);
        }
    }

    public ArrayList<Integer> getPids() {

        return pids;
    }

    public int [] getPidArray() {

        synchronized (this) {

            ArrayList<Integer> pids = getPids();

            int [] array = new int[pids.size()];

            for (int i = 0; i < array.length; i++) {
                array[i] = pids.get(i);
            }

            return array;
        }
    }

    public void setEnabled(boolean enabled) {

        this.enabled = enabled;
    }

    public void setLastModified(long lastModified) {

        this.lastModified = lastModified;
        // The date text uses the device's default locale, in year-month-day form.
        this.dateText = formatDate(lastModified);
    }

    private static Integer idCounter = 0;
}
