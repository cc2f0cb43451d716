/*
 * Checks whether the app's runtime and special permissions are granted, and drives the steps to
 * obtain them. createLandingPage reports onAllGranted at once when nothing is missing; otherwise
 * it shows a dialog. requestIfNeeded drops special permissions that are granted or unavailable,
 * opens a settings guide for the first one still missing, and otherwise sends the rest through
 * requestPermissions, sometimes after a rationale dialog. The activity feeds the result to
 * handleRequestResult, which reports success, a plain denial, or never-ask-again with a settings
 * prompt. isAllGranted counts a permission unsupported on the running SDK as granted.
 */
package com.norretor.runtimepermission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.norretor.runtimepermission.guide.GuideConfig;
import com.norretor.runtimepermission.guide.GuideLauncher;
import com.norretor.runtimepermission.landingpage.LandingPageDialog;
import com.norretor.runtimepermission.model.Permission;
import com.norretor.runtimepermission.model.PermissionEntry;
import com.norretor.runtimepermission.model.PermissionMode;
import com.norretor.runtimepermission.model.PermissionType;
import com.norretor.runtimepermission.model.SpecialPermission;
import com.norretor.runtimepermission.prefs.PermissionPrefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PermissionHelper {

  // Minimum SDK level at which each permission is available
  private static final SimpleArrayMap<String, Integer> MIN_SDK_BY_PERMISSION = new SimpleArrayMap<>(8);

  static {
    // Only permissions listed here are gated by version. isSupportedOnSdk treats any other name as
    // supported on every SDK. A listed name below its level counts as unsupported, and the granted
    // checks then treat it as granted.
    MIN_SDK_BY_PERMISSION.put(Manifest.permission.ADD_VOICEMAIL, Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    MIN_SDK_BY_PERMISSION.put(Manifest.permission.BODY_SENSORS, Build.VERSION_CODES.KITKAT_WATCH);
    MIN_SDK_BY_PERMISSION.put(Manifest.permission.READ_CALL_LOG, Build.VERSION_CODES.JELLY_BEAN);
    MIN_SDK_BY_PERMISSION.put(Manifest.permission.READ_EXTERNAL_STORAGE, Build.VERSION_CODES.JELLY_BEAN);
    MIN_SDK_BY_PERMISSION.put(Manifest.permission.USE_SIP, Build.VERSION_CODES.GINGERBREAD);
    MIN_SDK_BY_PERMISSION.put(Manifest.permission.WRITE_CALL_LOG, Build.VERSION_CODES.JELLY_BEAN);
    MIN_SDK_BY_PERMISSION.put(Manifest.permission.SYSTEM_ALERT_WINDOW, Build.VERSION_CODES.M);
    MIN_SDK_BY_PERMISSION.put(Manifest.permission.WRITE_SETTINGS, Build.VERSION_CODES.M);
    MIN_SDK_BY_PERMISSION.put(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, Build.VERSION_CODES.JELLY_BEAN_MR2);
    MIN_SDK_BY_PERMISSION.put(Manifest.permission.PACKAGE_USAGE_STATS, Build.VERSION_CODES.LOLLIPOP);
  }

  /**
   * Receives the list after filterRequestable has removed the special permissions that are granted
   * or unsupported. It is not called when everything is already granted, or when a settings guide
   * was launched.
   */
  public interface FilterCallback {
    void onFiltered(List<Permission> permissions);
  }

  /**
   * Returns null when the request is null, or when it is already satisfied. In the satisfied case
   * onAllGranted has already run. Otherwise the returned dialog is already showing.
   */
  public static LandingPageDialog createLandingPage(final Activity host,
                                                    final PermissionRequest request) {
    // Past this check the request's callback is required, since both satisfied branches below
    // invoke it.
    if (request == null)
      return null;

    PermissionCallback callback = request.getCallback();

    // NORMAL mode checks the flat permission list. Every other mode checks the function entries,
    // where an entry counts as done only when its permissions are granted and its key was recorded
    // as requested. So an entry that is granted but was never requested still opens the dialog.
    if (request.getMode() == PermissionMode.NORMAL && isAllGranted(host, request.getPermissions())) {
      callback.onAllGranted();
      return null;
    }

    if (request.getMode() != PermissionMode.NORMAL && getUnresolved(host, request.getFunctions()).isEmpty()) {
      callback.onAllGranted();
      return null;
    }

    LandingPageDialog dialog = new LandingPageDialog(host, request);
    dialog.show();

    return dialog;
  }

  public static void requestIfNeeded(Activity host, int requestCode, PermissionRequest request) {
    // Without a callback nothing is requested, since every outcome below reports through it.
    if (request.getCallback() == null)
      return;

    // filter original request and list only requestable permissions
    if (requestMissingPermissions(host, request)) {
      // request the remaining permissions unless a settings guide was opened
      requestWithCode(host, request, requestCode);
    }
  }

  /**
   * The request's cancelable flag is passed as skipRationale, so a cancelable request goes
   * straight to the system prompt with no rationale dialog.
   */
  private static void requestWithCode(Activity host, PermissionRequest request, int requestCode) {
    requestPermissions(host, request.getPermissions(), request.isCancelable(), requestCode,
        request.getCallback());
  }

  /**
   * Calls onAllGranted only on success and stays silent otherwise, so callers get no denial notice
   * from here.
   */
  public static void notifyIfAllGranted(Activity host, List<Permission> permissions,
                                        PermissionCallback callback) {
    if (isAllGranted(host, permissions)) {
      callback.onAllGranted();
    }
  }

  /**
   * Requests the supplied list of {@link Permission}s unless all of them are already granted
   *
   * @param host          {@link Activity} that hosts permissions requests
   * @param permissions   {@link List} of {@link Permission}s
   * @param skipRationale {@code false} if a rationale dialog should appear before the request
   *                      when a rationale is to be shown
   * @param requestCode   the request id that helps to identify which permission request does this
   *                      result relate
   * @param callback      action callback for permission
   */
  public static void requestPermissions(final Activity host, final List<Permission> permissions,
                                        final boolean skipRationale,
                                        final int requestCode, final PermissionCallback callback) {
    // Return if all permissions were granted
    if (isAllGranted(host, permissions)) {
      callback.onAllGranted();
      return;
    }

    // Computed over the whole list, so one permission the platform wants explained is enough to
    // put the dialog before the request.
    final boolean shouldShowRationale = shouldShowRationale(host, permissions);

    // The system request gets every name in the list, including ones already granted, in list
    // order.
    final String[] requestedPermissions = new String[permissions.size()];

    for (int i = 0; i < permissions.size(); i++)
      requestedPermissions[i] = permissions.get(i).getName();

    // Example: with skipRationale false and one permission needing a rationale, the dialog is
    // shown. Only Allow sends the system request with the same code, and Deny reports onDenied
    // without prompting.
    if (!skipRationale && shouldShowRationale) {
      new PermissionDialog(host)
          .setTitle(R.string.rtp_rationale_dialog_title)
          .setMessage(R.string.rtp_rationale_dialog_message)
          .setDenyButton(R.string.rtp_rationale_dialog_negative, new PermissionDialog.OnDenyListener() {
            @Override
            public void onDeny() {
              callback.onDenied();
            }
          })
          .setAllowButton(R.string.rtp_rationale_dialog_positive, new PermissionDialog.OnAllowListener() {
            @Override
            public void onAllow() {
              ActivityCompat.requestPermissions(host, requestedPermissions, requestCode);
            }
          })
          .show();
    } else {
      ActivityCompat.requestPermissions(host, requestedPermissions,
          requestCode);
    }
  }

  /**
   * The message names the types of the permissions still missing. The set merges several
   * permissions of one type into a single title, and its iteration order decides their order in
   * the text.
   */
  private static void showSettingsDialog(final Activity host, final String[] permissions,
                                         final PermissionCallback callback) {
    //Show a dialog that asks the user to turn on
    //the permissions in the app settings
    Set<String> typeTitles = new HashSet<>();

    for (String permission : permissions) {
      if (!isGranted(host, permission)) {
        PermissionType type = PermissionType.fromPermission(permission);
        typeTitles.add(type.getTitle(host));
      }
    }

    // Stays empty when every permission is granted by now, and the length guard below then leaves
    // it unchanged.
    String scope = "";
    for (String title : typeTitles)
      scope = scope.concat(" ").concat(title).concat(",");

    // drop the leading space and the trailing comma
    if (scope.length() > 2) {
      // Example: titles Camera and Storage build " Camera, Storage," with length 17. trim drops
      // the leading space (length 16), and substring to 15 removes only the trailing comma.
      scope = TextUtils.substring(scope.trim(), 0, scope.length() - 2);
    }

    final PermissionDialog dialog = new PermissionDialog(host)
        .setTitle(R.string.rtp_setting_dialog_title)
        .setMessage(host.getString(R.string.rtp_setting_dialog_body, scope))
        .setDenyButton(R.string.rtp_setting_dialog_negative, new PermissionDialog.OnDenyListener() {
          @Override
          public void onDeny() {
            callback.onSettingsDenied();
          }
        });

    // The allow listener is attached after construction because it needs the dialog variable, so
    // it can dismiss the dialog once settings are opened.
    dialog.setAllowButton(R.string.rtp_setting_dialog_positive, new PermissionDialog.OnAllowListener() {
      @Override
      public void onAllow() {
        openAppSettings(host);
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  public static void handleRequestResult(final Activity host, String[] permissions,
                                         final int[] grantResults,
                                         final PermissionCallback callback) {
    // An empty results array counts as not granted, so an interrupted request falls through to the
    // rationale check.
    if (allGranted(grantResults)) {
      callback.onAllGranted();
      return;
    }

    //at least one permission denied
    boolean shouldShowRationale = shouldShowAnyRationale(host, permissions);

    // without a rationale to show, the user is sent to the app settings
    if (!shouldShowRationale) {
      // A denial with no rationale to show is read as never-ask-again. The settings dialog is
      // shown, and onNeverAskAgain fires at once, before the user answers it. The dialog's buttons
      // later either report onSettingsDenied or open settings.
      showSettingsDialog(host, permissions, callback);
      callback.onNeverAskAgain();
    } else {
      callback.onDenied();
    }
  }

  public static void openAppSettings(Context host) {
    // A null context is ignored.
    if (host == null)
      return;

    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.setData(Uri.parse("package:" + host.getPackageName()));
    // NEW_TASK lets a context that is not an activity start the screen. The remaining flags keep
    // the settings screen out of history and recents.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    host.startActivity(intent);
  }

  public static boolean shouldShowRationale(Activity host, List<Permission> permissions) {
    for (Permission eachPermission : permissions) {
      // Returns at the first permission the platform wants explained; an empty list yields false.
      if (ActivityCompat.shouldShowRequestPermissionRationale(host, eachPermission.getName())) {
        return true;
      }
    }

    return false;
  }

  public static boolean filterRequestable(final Activity host, List<Permission> permissions,
                                          final FilterCallback callback) {
    // A fully granted list returns true without calling the callback, so the list stays unchanged.
    if (isAllGranted(host, permissions))
      return true;

    // special permissions that are granted or not available on this SDK
    List<Permission> resolved = new ArrayList<>();

    for (Permission p : permissions) {
      String permission = p.getName();

      // Ordinary permissions stay in the list for the system prompt; only special ones are
      // examined.
      if (!p.isSpecial())
        continue;

      SpecialPermission spec = SpecialPermission.fromPermission(permission);

      boolean supportedByDevice = isSupportedOnSdk(permission);

      boolean isGranted = spec.isGranted(host);

      // The first special permission that is supported but not granted opens its settings guide
      // and ends the scan. Returning false stops requestIfNeeded from prompting. The guide is
      // scrollable exactly when that permission needs a recheck, and later special permissions
      // wait for another call.
      if (supportedByDevice && !isGranted) {
        GuideLauncher.launch(host, new GuideConfig.Builder()
                .setScrollable(spec.requiresRecheck()).build(),
            spec.getSettingsIntent(host));
        return false;
      }

      resolved.add(p);
    }

    // Removes the collected permissions from the given list itself, and that same changed list
    // goes to the callback.
    permissions.removeAll(resolved);

    callback.onFiltered(permissions);
    return true;
  }

  public static boolean shouldShowAnyRationale(Activity host, String... permissions) {
    for (String permission : permissions) {
      // Any single name is enough; an empty argument list yields false.
      if (ActivityCompat.shouldShowRequestPermissionRationale(host, permission))
        return true;
    }

    return false;
  }

  public static boolean isGranted(Context context, String permission) {
    // On Xiaomi devices the app-op is checked as well
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
      return isGrantedOnXiaomi(context, permission);
    }

    try {
      // A RuntimeException from the check counts as not granted.
      return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    } catch (RuntimeException ignored) {
    }

    return false;
  }

  public static boolean wasRequested(final String permission) {
    try {
      // The flag is read under the given string, which getUnresolved and areAllResolved pass as an
      // entry key. A missing value or any exception while reading counts as not requested.
      return PermissionPrefs.getBoolean(permission, false);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  public static boolean allGranted(int... grantResults) {
    // Zero results count as failure rather than as success with nothing to check.
    if (grantResults.length == 0)
      return false;

    for (int grantResult : grantResults) {
      if (grantResult != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }

    return true;
  }

  /**
   * Returns a new list in input order. An empty result is what createLandingPage reads as
   * everything satisfied.
   */
  public static List<PermissionEntry> getUnresolved(Activity host,
                                                    List<PermissionEntry> permissionEntries) {
    List<PermissionEntry> unresolved = new ArrayList<>();

    for (PermissionEntry permissionEntry : permissionEntries) {
      List<Permission> permissions = permissionEntry.getPermissions();

      final boolean isAllGranted = isAllGranted(host, permissions);
      final boolean wasRequested = wasRequested(permissionEntry.getKey());

      // Both are required: an entry granted elsewhere but whose key was never stored as requested
      // stays unresolved.
      boolean isResolved = isAllGranted && wasRequested;

      if (!isResolved) {
        unresolved.add(permissionEntry);
      }
    }

    return unresolved;
  }

  private static boolean requestMissingPermissions(Activity host,
                                                   final PermissionRequest request) {
    return filterRequestable(host, request.getPermissions(), new FilterCallback() {
      @Override
      public void onFiltered(List<Permission> permissions) {
        // The request's permissions are replaced only when filtering finished. After a guide
        // launch, or when all were granted, the request keeps its list.
        request.setPermissions(permissions);
      }
    });
  }

  private static boolean isGrantedOnXiaomi(Context context, String permission) {
    String op = AppOpsManagerCompat.permissionToOp(permission);

    // A permission with no matching app-op counts as granted without the regular permission check.
    if (op == null) {
      return true;
    }

    // noteOp records the operation as it checks it. Both the app-op mode and the regular
    // permission state must allow it.
    return AppOpsManagerCompat.noteOp(context, op, Process.myUid(),
        context.getPackageName()) == AppOpsManager.MODE_ALLOWED && ContextCompat.checkSelfPermission(context, permission)
        == PackageManager.PERMISSION_GRANTED;
  }

  private static boolean isSupportedOnSdk(String permission) {
    Integer minSdk = MIN_SDK_BY_PERMISSION.get(permission);
    // Example: SYSTEM_ALERT_WINDOW is listed at M, so on SDK 22 it is unsupported and callers skip
    // it as if granted.
    return minSdk == null || Build.VERSION.SDK_INT >= minSdk;
  }

  public static List<Permission> getPermissionsToRequest(Activity host,
                                                         List<Permission> permissions) {
    // Keeps, in input order, each permission supported on this SDK and not yet granted, using the
    // special or regular check as its kind needs. Unlike filterRequestable, it neither changes the
    // input nor launches anything.
    List<Permission> requestable = new ArrayList<>();

    for (Permission p : permissions) {
      String permission = p.getName();

      boolean supportedByDevice = isSupportedOnSdk(permission);
      boolean grantable;

      if (p.isSpecial()) {
        boolean granted = SpecialPermission.fromPermission(permission).isGranted(host);
        grantable = supportedByDevice && !granted;
      } else {
        boolean granted = isGranted(host, permission);
        grantable = supportedByDevice && !granted;
      }

      if (grantable) {
        requestable.add(p);
      }
    }

    return requestable;
  }

  public static boolean isAllGranted(Activity host, List<Permission> permissions) {
    // A null or empty list counts as all granted, so an empty request is already satisfied.
    if (permissions == null)
      return true;

    if (permissions.isEmpty()) {
      return true;
    }

    for (Permission p : permissions) {
      String permission = p.getName();

      // A permission unsupported on this SDK never makes the result false. The first supported one
      // that is not granted ends the loop with false.
      boolean supportedByDevice = isSupportedOnSdk(permission);
      boolean granted;

      if (p.isSpecial()) {
        granted = SpecialPermission.fromPermission(permission).isGranted(host);

        if (supportedByDevice && !granted)
          return false;
      } else {
        granted = isGranted(host, permission);

        if (supportedByDevice && !granted) {
          return false;
        }
      }
    }

    return true;
  }

  public static boolean areAllResolved(Activity host, List<PermissionEntry> permissionEntries) {
    // Same resolved test as getUnresolved, but it stops at the first unresolved entry; an empty
    // list yields true.
    for (PermissionEntry permissionEntry : permissionEntries) {
      List<Permission> permissions = permissionEntry.getPermissions();

      final boolean isAllGranted = isAllGranted(host, permissions);
      final boolean wasRequested = wasRequested(permissionEntry.getKey());

      boolean isResolved = isAllGranted && wasRequested;

      if (!isResolved)
        return false;
    }

    return true;
  }
}
