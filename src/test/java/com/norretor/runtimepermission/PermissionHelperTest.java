/*
 * Covers the rationale dialog the helper shows when a denied permission still wants a rationale.
 * Deny must report onDenied once, close the dialog and ask the system for nothing. Allow must hand
 * the permission list and the caller's request code straight to the system request, with no denial
 * reported.
 */
package com.norretor.runtimepermission;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.norretor.runtimepermission.model.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
  /**
   * Counts onDenied calls, so the second round can show that Allow added none.
   */
  private int denied;

  @Test
  public void rationaleDialogDenyReportsDeniedAndAllowAsksTheSystem() {
    Application app = RuntimeEnvironment.getApplication();
    AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE);
    // With the permission denied and a rationale wanted, requestPermissions shows its own dialog
    // instead of asking the system at once.
    shadowOf(app.getPackageManager())
        .setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
    List<Permission> storage =
        Collections.singletonList(new Permission(host, READ_EXTERNAL_STORAGE));
    PermissionCallback callback = new PermissionCallback() {
      @Override
      public void onDenied() {
        denied++;
      }
    };

    // 7 is the request code the Allow path hands to the system; the false argument stays the same
    // in both calls.
    PermissionHelper.requestPermissions(host, storage, false, 7, callback);
    Dialog rationale = ShadowDialog.getLatestDialog();
    assertEquals("Permission needed",
        ((TextView) rationale.findViewById(R.id.tv_dialog_title)).getText().toString());
    rationale.findViewById(R.id.tv_deny).performClick();
    assertEquals(1, denied);
    assertFalse(rationale.isShowing());
    assertNull(shadowOf(host).getLastRequestedPermission());

    // A second request on the same host opens a new dialog, found through getLatestDialog.
    PermissionHelper.requestPermissions(host, storage, false, 7, callback);
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_allow).performClick();
    ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
    assertEquals(7, asked.requestCode);
    assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
    assertEquals(1, denied);
  }
}
