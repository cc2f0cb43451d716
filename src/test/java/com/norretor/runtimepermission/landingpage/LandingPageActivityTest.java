/*
 * Drives LandingPageActivity on Robolectric the way a caller reaches it. setUp has
 * PermissionRequester start the screen for a result from a plain host activity. Each test then
 * acts on the live screen and checks the result code and boolean extra it finishes with. Close
 * gives a cancel, while a grant gives an OK, whether the grant arrives through the permission
 * callback or is found when the screen resumes.
 */
package com.norretor.runtimepermission.landingpage;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norretor.runtimepermission.PermissionRequest;
import com.norretor.runtimepermission.PermissionRequester;
import com.norretor.runtimepermission.R;
import com.norretor.runtimepermission.adapter.BaseListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LandingPageActivityTest {
  private Application app;
  private ActivityController<LandingPageActivity> controller;
  private LandingPageActivity activity;

  /** Reaches the landing page as a caller does: PermissionRequester in ACTIVITY mode, storage denied. */
  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // Both permissions are denied before the request so there is something to ask for; later tests
    // grant them through the same application shadow.
    shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    PermissionRequest request =
        new PermissionRequest().setPermissions(host, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    request.getLandingPageConfig().setMode(LandingPageType.ACTIVITY);
    new PermissionRequester(request).request(host);

    // The intent the requester sent is taken off the host's queue and used to build the landing
    // page, so the screen receives exactly the extras the requester put in.
    ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
    assertEquals(1706, started.requestCode);
    assertEquals(LandingPageActivity.class.getName(), started.intent.getComponent().getClassName());
    controller = Robolectric.buildActivity(LandingPageActivity.class, started.intent).setup();
    activity = controller.get();
    // Runs posted main-looper work so the list rows are bound before the tests read them.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * The default passed to getBooleanExtra is the opposite of the expected value, so a result
   * without the extra fails instead of passing by default; for example, when click_close is
   * expected true, a missing extra reads false.
   */
  private void assertResult(int code, String extra, boolean value) {
    assertTrue(activity.isFinishing());
    assertEquals(code, shadowOf(activity).getResultCode());
    assertEquals(value, shadowOf(activity).getResultIntent().getBooleanExtra(extra, !value));
  }

  @Test
  public void listsStorageOnceAndCloseReturnsClickClose() {
    RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_body);
    // The read and write storage permissions make up one row, not two.
    assertEquals(1, list.getAdapter().getItemCount());
    assertEquals("Storage",
        ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    assertFalse(activity.isFinishing());

    activity.findViewById(R.id.ldp_view_close).performClick();
    assertResult(Activity.RESULT_CANCELED, "click_close", true);
  }

  @Test
  public void listTakesANewListThatDropsItsItems() {
    BaseListAdapter adapter =
        (BaseListAdapter) ((RecyclerView) activity.findViewById(R.id.rv_body)).getAdapter();
    // Giving the adapter an empty list must leave it empty, not add to its old items.
    adapter.setItems(Collections.emptyList());
    assertEquals(0, adapter.getItemCount());
  }

  @Test
  public void enableAsksTheSystemAndGrantReturnsClickEnable() {
    activity.findViewById(R.id.ldp_view_enable).performClick();
    ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
    assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
        asked.requestedPermissions);
    // Asking alone does not end the screen; it waits for the permission callback.
    assertFalse(activity.isFinishing());

    // The shadow is granted first so the app's view of the permissions agrees with the result
    // array passed next.
    shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    int granted = PackageManager.PERMISSION_GRANTED;
    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
        new int[] {granted, granted});
    assertResult(Activity.RESULT_OK, "click_enable", false);
  }

  @Test
  public void returnFromSettingsWithAllGrantedReturnsClickEnable() {
    shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    // Stands for a trip away from the screen, such as to system settings, during which the grant
    // happened; resuming alone must finish with OK.
    controller.pause().stop().restart().start().resume();
    assertResult(Activity.RESULT_OK, "click_enable", false);
  }
}
