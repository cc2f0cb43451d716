/*
 * Exercises the demo's main store screen end to end. launch seeds which functions count as bought,
 * builds MainActivity and drains the main looper. The tests tap each row's buy button and follow
 * what results: a landing dialog, a system permission request, the settings screen or a started
 * activity. Storage grants and the usage-access mode are set through the application and
 * AppOpsManager shadows before the tap they should affect. Started activities are read from a
 * queue, so each assertStarted consumes one entry and the checks must follow the order in which
 * the screen opened them.
 */
package net.valvinex.common.iap.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norretor.commons.CommonActivityResult;
import com.norretor.junkcleaner.JunkActivity;
import com.norretor.junkcleaner.JunkManager;
import com.norretor.memorybooster.anim.MemoryBoostingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * The junk cleaner asks for this pair, in this order.
   */
  private static final String[] STORAGE = {
      Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void mainScreenListsJunkCleanerAndMemoryBoosterWithPricesOnTheirButtons() {
    MainActivity activity = launch();

    // There are exactly two rows, junk cleaner first and memory booster second; the row helpers
    // rely on these positions.
    assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_store)).getAdapter().getItemCount());
    assertRow(row(activity, 0), R.string.function_junk_title, R.string.function_junk_description,
        R.drawable.toolbox_junk, R.string.function_junk_price);
    assertRow(row(activity, 1), R.string.function_memory_title,
        R.string.function_memory_description, R.drawable.toolbox_memory_booster,
        R.string.function_memory_price);
  }

  @Test
  public void functionsNotBoughtDoNothingWhenTappedEvenWithAllPermissionsGranted() {
    shadowOf(app).grantPermissions(STORAGE);
    setUsageAccess(AppOpsManager.MODE_ALLOWED);
    MainActivity activity = launch();

    tapBuy(activity, 0);
    tapBuy(activity, 1);

    // With nothing bought, a tap opens no screen, shows no dialog and asks for no permission, even
    // with every grant present.
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertNull(ShadowDialog.getLatestDialog());
    assertNull(shadowOf(activity).getLastRequestedPermission());
  }

  @Test
  public void boughtJunkCleanerAsksForStorageThenOpensJunkScreenAndItsResult() {
    MainActivity activity = tapStartOfBought("bought_junk", 0);
    // Storage is still denied here, so the tap shows the landing dialog instead of opening the
    // junk screen.
    Dialog landing = ShadowDialog.getLatestDialog();
    assertTrue(landing.isShowing());
    landing.findViewById(R.id.ldp_view_enable).performClick();
    idle();
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertEquals(1000, request.requestCode);
    assertArrayEquals(STORAGE, request.requestedPermissions);
    // Robolectric records the system permission request as a started activity with this action;
    // the queue must be empty after it, which shows nothing opened early.
    assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
        shadowOf(activity).getNextStartedActivity().getAction());
    assertNull(shadowOf(activity).getNextStartedActivity());

    // Granted before the callback so the app's view of the permissions agrees with the results
    // passed in.
    shadowOf(app).grantPermissions(STORAGE);
    activity.onRequestPermissionsResult(1000, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    assertStarted(activity, JunkActivity.class);

    // Stands in for the junk screen reporting that its work is done; the listener held by
    // JunkManager must then open the result screen.
    JunkManager.getInstance().getListener().onActivityChanged(null, true);
    assertStarted(activity, CommonActivityResult.class);
  }

  @Test
  public void boughtMemoryBoosterBoostsAndItsDoneHookOpensResult() {
    MainActivity activity = tapStartOfBought("bought_memory", 1);
    Intent boost = assertStarted(activity, MemoryBoostingActivity.class);
    // The booster screen is built so its own timed work runs. Advancing the main looper by 15
    // seconds lets its done hook fire, and the result screen then shows up among MainActivity's
    // started activities.
    Robolectric.buildActivity(MemoryBoostingActivity.class, boost).setup();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
    assertStarted(activity, CommonActivityResult.class);
  }

  @Test
  public void withoutUsageAccessStartOpensUsageSettingsAndStartAfterTheGrantOpensBooster() {
    // The booster needs only usage access, not storage, and that access is set to ignored here.
    setUsageAccess(AppOpsManager.MODE_IGNORED);
    MainActivity activity = launch("bought_memory");
    // The usage-access guide loops its animation forever: frames run only as the clock advances.
    ShadowChoreographer.setPaused(true);

    tapBuy(activity, 1);
    ShadowDialog.getLatestDialog().findViewById(R.id.ldp_view_enable).performClick();
    idle();
    assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS,
        shadowOf(activity).getNextStartedActivity().getAction());
    assertNull(shadowOf(activity).getNextStartedActivity());

    // Usage access is granted in the settings screen; the user then taps Start again.
    setUsageAccess(AppOpsManager.MODE_ALLOWED);
    // The second tap finds access allowed and goes straight to the booster, with no dialog in
    // between.
    tapBuy(activity, 1);
    assertStarted(activity, MemoryBoostingActivity.class);
  }

  @Test
  public void sharedUsageRequestStartsTheFunctionTappedLast() {
    shadowOf(app).grantPermissions(STORAGE);
    setUsageAccess(AppOpsManager.MODE_ALLOWED);
    // Both functions are bought and all access is granted, so no dialog appears. Alternating taps
    // check that each tap starts its own function rather than one tapped earlier.
    MainActivity activity = launch("bought_junk", "bought_memory");

    tapBuy(activity, 0);
    assertStarted(activity, JunkActivity.class);
    tapBuy(activity, 1);
    assertStarted(activity, MemoryBoostingActivity.class);
    tapBuy(activity, 0);
    assertStarted(activity, JunkActivity.class);
    assertNull(ShadowDialog.getLatestDialog());
  }

  private MainActivity launch(String... boughtKeys) {
    // commit writes synchronously, so the activity sees the bought flags when it reads them during
    // creation; the prefs name must match the one the app reads.
    for (String key : boughtKeys) {
      app.getSharedPreferences("iap_demo_pref", Context.MODE_PRIVATE).edit()
          .putBoolean(key, true).commit();
    }
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
    return activity;
  }

  /** Usage access is granted: Start of the bought function is shown and tapped. */
  private MainActivity tapStartOfBought(String boughtKey, int position) {
    setUsageAccess(AppOpsManager.MODE_ALLOWED);
    MainActivity activity = launch(boughtKey);
    // A bought function's button reads Start instead of its price.
    assertEquals("Start", buyButton(activity, position).getText().toString());
    tapBuy(activity, position);
    return activity;
  }

  private void setUsageAccess(int mode) {
    AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
    // The mode is set under the usage-stats op for this app's uid and package, which is where
    // usage access is checked.
    shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid,
        app.getPackageName(), mode);
  }

  private static View row(MainActivity activity, int position) {
    RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_store);
    // This works only for rows that have been laid out; setup and idle in launch lay out both
    // rows.
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private static TextView buyButton(MainActivity activity, int position) {
    return (TextView) row(activity, position).findViewById(R.id.bt_buy);
  }

  private static void tapBuy(MainActivity activity, int position) {
    buyButton(activity, position).performClick();
    idle();
  }

  private void assertRow(View row, int title, int description, int icon, int price) {
    assertEquals(app.getString(title), text(row, R.id.tv_title));
    assertEquals(app.getString(description), text(row, R.id.tv_description));
    assertEquals(app.getString(price), text(row, R.id.bt_buy));
    // The icon is compared by the resource it was created from, not by its pixels.
    assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable())
        .getCreatedFromResId());
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  private static Intent assertStarted(MainActivity activity, Class<?> screen) {
    // When nothing was started, this fails with a NullPointerException rather than an assertion
    // message.
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    return intent;
  }

  private static void idle() {
    // Runs the posted tasks that are due now without advancing the clock; timed work needs
    // idleFor.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
