/*
 * Each constant pairs a manifest permission name with three checks: the Intent that opens the
 * matching system screen, whether its state must be checked again, and whether the app holds it
 * now. requiresRecheck is true for notification access, accessibility and usage stats, and false
 * for overlay and write settings. The grant checks read platform settings, AppOps or installed
 * services, not the runtime permission API. fromPermission maps a permission string back to its
 * constant.
 */
package com.norretor.runtimepermission.model;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 * Permissions that are granted through a system settings screen instead of the runtime permission dialog.
 * On Android versions without the permission it is treated as granted.
 */
public enum SpecialPermission {

  SYSTEM_ALERT_WINDOW(Manifest.permission.SYSTEM_ALERT_WINDOW) {
    @Override
    public Intent getSettingsIntent(Context context) {
      // Before M this returns an Intent with no action or flags.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return new Intent();
      }

      // The package: URI opens this app's entry on the overlay screen. NEW_TASK is required
      // because the given Context need not be an Activity.
      return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()))
              .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
              .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
              .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
              .addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
              .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    }

    @Override
    public boolean requiresRecheck() {
      return false;
    }

    @Override
    public boolean isGranted(Context context) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return true;
      }

      return Settings.canDrawOverlays(context);
    }
  },

  WRITE_SETTING(Manifest.permission.WRITE_SETTINGS) {
    @Override
    public Intent getSettingsIntent(Context context) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return new Intent();
      }

      return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()))
              .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
              .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
              .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
              .addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
              .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);


    }

    @Override
    public boolean requiresRecheck() {
      return false;
    }

    @Override
    public boolean isGranted(Context context) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return true;
      }

      return Settings.System.canWrite(context);
    }
  },

  NOTIFICATION_ACCESS("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE") {
    @Override
    public Intent getSettingsIntent(Context context) {
      Intent intent = null;
      // Both branches build the same action; the literal serves platforms before LOLLIPOP_MR1,
      // where the Settings constant does not exist.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
        intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
      } else {
        intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
      }
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
              .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
              .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
              .addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
              .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

      return intent;
    }

    @Override
    public boolean requiresRecheck() {
      return true;
    }

    @Override
    public boolean isGranted(Context context) {
      String packageName = context.getPackageName();
      // The setting holds colon-separated flattened component names. An entry such as p/p.Listener
      // counts when p is this app's package name, and a null or empty setting gives false.
      String flat = Settings.Secure.getString(context.getContentResolver(),
              "enabled_notification_listeners");
      if (!TextUtils.isEmpty(flat)) {
        final String[] names = flat.split(":");
        for (String name : names) {
          final ComponentName cn = ComponentName.unflattenFromString(name);
          if (cn != null) {
            if (TextUtils.equals(packageName, cn.getPackageName())) {
              return true;
            }
          }
        }
      }
      return false;
    }
  },

  BIND_ACCESSIBILITY_SERVICE(Manifest.permission.BIND_ACCESSIBILITY_SERVICE) {
    // Returns the class name of the first installed service that is an AccessibilityService of this app, or "".
    private String findAccessibilityService(Context context) {
      PackageManager packageManager = context.getPackageManager();

      // Scans the services of every installed package and returns the first one whose class loads
      // here and extends AccessibilityService.
      List<PackageInfo> packInfos = packageManager.getInstalledPackages(PackageManager.GET_SERVICES);
      for (PackageInfo packInfo : packInfos) {
        ServiceInfo[] serviceInfos = packInfo.services;
        if (serviceInfos == null) continue;
        for (ServiceInfo serviceInfo : serviceInfos) {
          Log.i("SpecialPermission", "getAccessibilityClass: " + serviceInfo.name);
          try {
            // Class.forName resolves through this class's loader, so services of other packages
            // normally fail to load, are logged, and are skipped.
            Class<?> clazz = Class.forName(serviceInfo.name);
            if (AccessibilityService.class.isAssignableFrom(clazz)) {
              return serviceInfo.name;
            }
          } catch (ClassNotFoundException e) {
            e.printStackTrace();
          }
        }
      }
      return "";
    }

    @Override
    public Intent getSettingsIntent(Context context) {
      return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
              .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
              .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
              .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
              .addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
              .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    }

    @Override
    public boolean requiresRecheck() {
      return true;
    }

    @Override
    public boolean isGranted(Context context) {

      // An empty result means the app declares no accessibility service, which is reported as
      // granted.
      String serviceClassName = findAccessibilityService(context);
      Log.i("SpecialPermission", "isGranted: " + serviceClassName);
      if (TextUtils.isEmpty(serviceClassName)) {
        return true;
      }
      try {
        int accessibilityEnabled = Settings.Secure.getInt(
                context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED);

        // Needs the global accessibility switch at 1 and an exact entry of package/className. For
        // package p and class p.Svc, the entry p/p.Svc matches but p/.Svc does not.
        if (accessibilityEnabled == 1) {
          String service = Settings.Secure.getString(
                  context.getContentResolver(),
                  Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
          if (service == null) return false;
          TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
          splitter.setString(service);
          while (splitter.hasNext()) {
            String componentName = splitter.next();
            if (componentName.equals(context.getPackageName() + "/" + serviceClassName)) {
              return true;
            }
          }
        }
        return false;
      } catch (Exception e) {
        // An unreadable setting is no proof that the service is on.
        e.printStackTrace();
        return false;
      }
    }
  },

  PACKAGE_USAGE_STATS(Manifest.permission.PACKAGE_USAGE_STATS) {
    @Override
    public Intent getSettingsIntent(Context context) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        return new Intent();
      }

      return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
              .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
              .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
              .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
              .addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
              .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    }

    @Override
    public boolean requiresRecheck() {
      return true;
    }

    @Override
    public boolean isGranted(Context context) {

      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        return true;
      }

      PackageManager pm = context.getPackageManager();

      // Only on LOLLIPOP exactly is the screen's existence checked first; a device with no
      // activity for it counts as granted.
      if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP){
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        List<ResolveInfo> usageAccessSettingsList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if(usageAccessSettingsList.size() == 0) {// no usage access settings screen on this device
          return true;
        }
      }

      // Any exception in the AppOps lookup leaves this false.
      boolean granted = false;
      try {
        ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS,
                applicationInfo.uid, context.getPackageName());
        // MODE_DEFAULT falls back to the ordinary permission check; otherwise only MODE_ALLOWED
        // counts, so MODE_IGNORED and MODE_ERRORED give false.
        granted = (mode == AppOpsManager.MODE_DEFAULT) ? (context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED) : (mode == AppOpsManager.MODE_ALLOWED);
      } catch (Exception e) {
      }

      return granted;
    }
  };

  /**
   * The manifest name that fromPermission matches against.
   */
  private String permission;

  SpecialPermission(String permission) {
    this.permission = permission;
  }

  /**
   * Matches by exact string, so null matches nothing. An unknown or null name returns values[0],
   * SYSTEM_ALERT_WINDOW, rather than null.
   */
  public static SpecialPermission fromPermission(String permission) {
    SpecialPermission[] values = values();
    for (SpecialPermission value : values) {
      if (TextUtils.equals(permission, value.permission)) {
        return value;
      }
    }
    return values[0];
  }

  abstract public Intent getSettingsIntent(Context context);

  abstract public boolean requiresRecheck();

  abstract public boolean isGranted(Context context);
}
