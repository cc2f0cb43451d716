/*
 * Covers the whole permission request flow. PermissionRequester works out what is missing, shows a
 * landing dialog that lists it, and on Enable either asks the system for runtime permissions with
 * request code 1000 or opens the settings screen for a special permission. PermissionHelper then
 * turns the system's answer into exactly one callback, adding a settings dialog when the user
 * chose never to be asked again. Function mode groups permissions under named entries and records
 * in PermissionPrefs which ones were requested. Every callback is logged as a word in events, so
 * order and count are checked with one list comparison.
 */
package com.norretor.runtimepermission;

import static android.Manifest.permission.PACKAGE_USAGE_STATS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.norretor.runtimepermission.model.Permission;
import com.norretor.runtimepermission.model.PermissionEntry;
import com.norretor.runtimepermission.model.PermissionMode;
import com.norretor.runtimepermission.model.SpecialPermission;
import com.norretor.runtimepermission.prefs.PermissionPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {
  /**
   * Filled by the shared callback in the order calls arrive; each test gets an empty list, because
   * JUnit builds a new instance for every test method.
   */
  private final List<String> events = new ArrayList<>();
  private final PermissionCallback callback = new PermissionCallback() {
    @Override
    public void onAllGranted() {
      events.add("granted");
    }

    @Override
    public void onDenied() {
      events.add("denied");
    }

    @Override
    public void onNeverAskAgain() {
      events.add("never");
    }
  };
  private Application app;
  private AppCompatActivity host;

  @Before
  public void setUp() {
    // A fresh process starts with no preferences object; the static one would outlive the test.
    ReflectionHelpers.setStaticField(PermissionPrefs.class, "prefs", null);
    app = RuntimeEnvironment.getApplication();
    // A real activity taken through resume, since the dialogs, system requests and rationale
    // checks are all made against it.
    host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
  }

  private PermissionRequest storageRequest() {
    return new PermissionRequest()
        .setPermissions(host, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        .setCallback(callback);
  }

  /**
   * Idles the main looper so that anything the request posted has run; the result is null when no
   * dialog was ever shown.
   */
  private Dialog requestAndShowDialog(PermissionRequest request) {
    new PermissionRequester(request).request(host);
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowDialog.getLatestDialog();
  }

  private void setUsageAccess(int mode) {
    AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
    // Sets the usage-stats app op for this app's own uid and package, so the requester sees usage
    // access as allowed or refused.
    shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid,
        app.getPackageName(), mode);
  }

  private static String text(Dialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  @Test
  public void allGrantedCallsBackAtOnceWithoutDialog() {
    shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);

    assertNull(requestAndShowDialog(storageRequest()));
    assertEquals(Collections.singletonList("granted"), events);
    assertNull(shadowOf(host).getLastRequestedPermission());
  }

  @Test
  public void missingStorageListedOnceEnableAsksSystemAndGrantReportsGranted() {
    shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);

    Dialog dialog = requestAndShowDialog(storageRequest());
    assertTrue(dialog.isShowing());
    assertEquals("Please allow these permissions", text(dialog, R.id.tv_title));
    RecyclerView list = (RecyclerView) dialog.findViewById(R.id.rv_body);
    // Read and write storage are two permissions but form one "Storage" row, so rows count groups,
    // not permissions.
    assertEquals(1, list.getAdapter().getItemCount());
    assertEquals("Storage",
        ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

    dialog.findViewById(R.id.ldp_view_enable).performClick();
    assertFalse(dialog.isShowing());
    ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
    // 1000 is the code the requester picks itself, unlike PermissionHelper.requestPermissions,
    // which takes the caller's.
    assertEquals(1000, asked.requestCode);
    assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
        asked.requestedPermissions);
    // Nothing is reported until the system's answer comes back through handleRequestResult.
    assertTrue(events.isEmpty());

    shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    int granted = PackageManager.PERMISSION_GRANTED;
    // The system's answer is handed in directly, as matching arrays of names and grant codes.
    PermissionHelper.handleRequestResult(host, asked.requestedPermissions,
        new int[] {granted, granted}, callback);
    assertEquals(Collections.singletonList("granted"), events);
  }

  @Test
  public void deniedResultReportsDeniedWithRationaleElseSettingsDialogAndNeverAsk() {
    shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    String[] asked = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    // A rationale wanted for one of the denied permissions means the user can still be asked, so
    // only "denied" is reported and no dialog opens.
    shadowOf(app.getPackageManager())
        .setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
    PermissionHelper.handleRequestResult(host, asked, denied, callback);
    assertEquals(Collections.singletonList("denied"), events);
    assertNull(ShadowDialog.getLatestDialog());

    // With no rationale, the denial counts as never-ask-again: "denied" comes first, then "never",
    // and a dialog points to app settings, naming the group.
    shadowOf(app.getPackageManager())
        .setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, false);
    PermissionHelper.handleRequestResult(host, asked, denied, callback);
    assertEquals(Arrays.asList("denied", "never"), events);
    Dialog settings = ShadowDialog.getLatestDialog();
    assertTrue(settings.isShowing());
    assertEquals("Please turn on Storage in the app settings.", text(settings, R.id.tv_body));
  }

  @Test
  public void cancellingLandingDialogReportsDeniedAndAsksNothing() {
    shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);

    // Cancelling counts as a refusal, with no system request; the idle after it is needed because
    // Dialog delivers its cancel listener through a posted message.
    requestAndShowDialog(storageRequest()).cancel();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Collections.singletonList("denied"), events);
    assertNull(shadowOf(host).getLastRequestedPermission());
  }

  @Test
  public void grantedSpecialIsLeftOutOfListAndSystemRequest() {
    // Usage access is already allowed, so only storage is missing.
    setUsageAccess(AppOpsManager.MODE_ALLOWED);
    shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE);

    Dialog dialog = requestAndShowDialog(new PermissionRequest()
        .setPermissions(host, PACKAGE_USAGE_STATS, READ_EXTERNAL_STORAGE).setCallback(callback));
    // The granted special permission gets no row, and Enable asks the system only for the one
    // runtime permission.
    assertEquals(1, ((RecyclerView) dialog.findViewById(R.id.rv_body)).getAdapter().getItemCount());
    dialog.findViewById(R.id.ldp_view_enable).performClick();
    assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE},
        shadowOf(host).getLastRequestedPermission().requestedPermissions);
  }

  @Test
  public void missingUsageAccessOpensItsSettingsWithGuideToastAndAsksSystemNothing() {
    // The guide's animation frames run only as the clock is moved on.
    ShadowChoreographer.setPaused(true);
    // MODE_IGNORED makes usage access count as missing.
    setUsageAccess(AppOpsManager.MODE_IGNORED);

    Dialog dialog = requestAndShowDialog(
        new PermissionRequest().setPermissions(host, PACKAGE_USAGE_STATS).setCallback(callback));
    // A special permission is not asked for through the system dialog: Enable opens the
    // usage-access settings screen and shows a guide toast naming this app instead.
    dialog.findViewById(R.id.ldp_view_enable).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS,
        shadowOf(app).getNextStartedActivity().getAction());
    // The expected text builds in the app name read from resources.
    String appName = app.getString(net.valvinex.common.iap.demo.R.string.app_name);
    View guide = ShadowToast.getLatestToast().getView();
    assertEquals("Scroll to " + appName + " and turn it on",
        ((TextView) guide.findViewById(R.id.tv_des)).getText().toString());
    assertNull(shadowOf(host).getLastRequestedPermission());
    assertTrue(events.isEmpty());

    // The toast's view is never shown here, so the guide's 3.5 s loop stops after one pass,
    // with the finger back at its start. The clock moves in steps, so that frames run between.
    for (int step = 0; step < 45; step++) {
      // 45 steps of 100 ms make 4.5 s, which is past the 3.5 s loop.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    assertEquals(0f, guide.findViewById(R.id.iv_finger).getTranslationY(), 0f);
  }

  /** An installed accessibility service, for the grant check to find. */
  public static class GuideService extends AccessibilityService {
    /**
     * Both methods are abstract in AccessibilityService; empty bodies are enough, as the service
     * only has to appear in package info.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
  }

  @Test
  public void deniedUsageAccessOnAndroid7AndUnreadableAccessibilitySettingCountAsMissing() {
    setUsageAccess(AppOpsManager.MODE_IGNORED);
    List<Permission> usage = Collections.singletonList(new Permission(host, PACKAGE_USAGE_STATS));
    int sdk = Build.VERSION.SDK_INT;
    // SDK_INT is set to Android 7 (N) for the usage-access check, and the finally restores it
    // because the static field would otherwise carry into later tests.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
    try {
      assertFalse(PermissionHelper.isAllGranted(host, usage));
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    PackageInfo info = new PackageInfo();
    info.packageName = "com.example.guide";
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = info.packageName;
    ServiceInfo service = new ServiceInfo();
    service.packageName = info.packageName;
    service.name = GuideService.class.getName();
    info.services = new ServiceInfo[] {service};
    // Installs a package that declares GuideService, so an accessibility service exists while
    // nothing has been written to the accessibility settings; the grant check still says no.
    shadowOf(app.getPackageManager()).installPackage(info);
    assertFalse(SpecialPermission.BIND_ACCESSIBILITY_SERVICE.isGranted(app));
  }

  @Test
  public void functionModeShowsUnresolvedOncePerDayAndEnableMarksThemRequested() {
    shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
    PermissionEntry cleaner = new PermissionEntry("k_cleaner",
        Collections.singletonList(new Permission(host, READ_EXTERNAL_STORAGE)),
        R.drawable.rtp_vector_storage, "Cleaner", "Cleans junk");
    // OUTAPP mode with one function entry keyed "k_cleaner"; PermissionPrefs stores the requested
    // mark under that key.
    PermissionRequest request = new PermissionRequest().setMode(PermissionMode.OUTAPP)
        .setFunctions(Collections.singletonList(cleaner)).setCallback(callback);

    // Granted but never requested is not resolved yet.
    Dialog dialog = requestAndShowDialog(request);
    assertEquals("Please enable these functions", text(dialog, R.id.tv_title));
    RecyclerView list = (RecyclerView) dialog.findViewById(R.id.rv_body);
    assertEquals("Cleaner",
        ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

    // A second request, with the first dialog still up, shows no new dialog and reports nothing.
    requestAndShowDialog(request);
    assertEquals(1, ShadowDialog.getShownDialogs().size());
    assertTrue(events.isEmpty());

    dialog.findViewById(R.id.ldp_view_enable).performClick();
    // Enable stores true under the entry's key, and that mark is what later makes the entry count
    // as resolved.
    assertTrue(PermissionPrefs.getBoolean("k_cleaner", false));

    events.clear();
    // Now granted and marked as requested, the entry is resolved: "granted" is reported and the
    // first dialog is still the only one ever shown.
    requestAndShowDialog(request);
    assertEquals(Collections.singletonList("granted"), events);
    assertEquals(1, ShadowDialog.getShownDialogs().size());
  }
}
