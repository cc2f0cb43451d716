/*
 * Starts SubscriptionActivity from its own launcher entry and checks how it talks to the billing
 * service. With nothing bound, it logs and its buttons start nothing. With a fake binder
 * registered, each button's purchase call reaches the service with its own product and type.
 * AsyncTasks run inline before each test, so work the billing library starts finishes within the
 * test's own calls. Log output is read back through ShadowLog.
 */
package net.valvinex.common.iap.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.widget.Button;

import com.google.common.util.concurrent.MoreExecutors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

  private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

  @Before
  public void runAsyncTasksInline() {
    // With a direct executor, AsyncTask bodies run on the calling thread, so their results are
    // ready when the call returns instead of waiting on a background executor.
    ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
  }

  @Test
  public void withoutPlayStoreBillingStartsLogsJunkNotBoughtAndButtonsKeepTheirLabels() {
    SubscriptionActivity activity = start().get();

    // The activity still asks to bind, and Robolectric records the intent even though no service
    // answers it.
    Intent bind = app.getNextStartedService();
    assertEquals("com.android.vending.billing.InAppBillingService.BIND", bind.getAction());
    assertEquals("com.android.vending", bind.getPackage());
    // logged compares whole messages, so these strings must match exactly and a prefix would not
    // count.
    assertTrue(logged("TUNV", "onBillingInitialized: "));
    assertTrue(logged("TUNV", "test: false"));
    // The labels stay as laid out.
    assertEquals("1 month", button(activity, R.id.bt_sub_1m).getText().toString());
    assertEquals("3 months", button(activity, R.id.bt_sub_3m).getText().toString());

    // No billing service is bound, so the library opens no store screen.
    button(activity, R.id.bt_purchase).performClick();
    button(activity, R.id.bt_sub_1m).performClick();
    button(activity, R.id.bt_sub_3m).performClick();
    assertNull(shadowOf(activity).getNextStartedActivity());

    // The billing library sees the result of its purchase request code first.
    shadowOf(activity).callOnActivityResult(32459, Activity.RESULT_OK, null);
    assertTrue(logged("iabv3", "handleActivityResult: data is null!"));
  }

  @Test
  public void withABillingServiceButtonsAskItForTheirProductsAndDestroyReleasesIt() {
    final List<String> buyRequests = new ArrayList<>();
    // Binds to this component are answered by the binder below, so the library's calls arrive as
    // raw transactions.
    app.setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"),
        new Binder() {
          @Override
          protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // getBuyIntent(apiVersion, packageName, sku, type, developerPayload); the answer is empty.
            if (code == FIRST_CALL_TRANSACTION + 2) {
              data.enforceInterface("com.android.vending.billing.IInAppBillingService");
              data.readInt();
              data.readString();
              buyRequests.add(data.readString() + ":" + data.readString());
            }
            // Every call is answered with false and nothing is written to the reply; the test only
            // records what was asked.
            return false;
          }
        });
    ActivityController<SubscriptionActivity> controller = start();
    SubscriptionActivity activity = controller.get();
    assertEquals("1 month", button(activity, R.id.bt_sub_1m).getText().toString());

    button(activity, R.id.bt_purchase).performClick();
    button(activity, R.id.bt_sub_1m).performClick();
    button(activity, R.id.bt_sub_3m).performClick();
    // The one-time purchase uses type inapp, and both subscription buttons use subs, in tap order.
    assertEquals(Arrays.asList("family_purchase:inapp", "fl_sub_1m:subs", "fl_sub_3m:subs"),
        buyRequests);

    // Destroy must unbind the one connection made at start.
    controller.pause().stop().destroy();
    assertEquals(1, app.getUnboundServiceConnections().size());
  }

  /** Starts the screen from its own launcher entry, as Android resolves it. */
  private static ActivityController<SubscriptionActivity> start() {
    Context context = RuntimeEnvironment.getApplication();
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(context.getPackageName());
    Intent launch = null;
    // Picks the SubscriptionActivity entry from all the package's launcher activities; the
    // assertion below fails if it is not declared as a launcher.
    for (ResolveInfo entry : context.getPackageManager().queryIntentActivities(launcher, 0)) {
      if (entry.activityInfo.name.equals(SubscriptionActivity.class.getName())) {
        launch = new Intent(launcher).setClassName(context, entry.activityInfo.name);
      }
    }
    assertNotNull(launch);
    ActivityController<SubscriptionActivity> controller =
        Robolectric.buildActivity(SubscriptionActivity.class, launch).setup();
    // Drains work posted during setup before the tests inspect the screen.
    shadowOf(Looper.getMainLooper()).idle();
    return controller;
  }

  private static Button button(Activity activity, int id) {
    return (Button) activity.findViewById(id);
  }

  private static boolean logged(String tag, String message) {
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
    for (ShadowLog.LogItem item : logs) {
      if (message.equals(item.msg)) {
        return true;
      }
    }
    return false;
  }
}
