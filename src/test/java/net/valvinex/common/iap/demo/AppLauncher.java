/*
 * Resolves the intent Android would use to open the app, or one aimed at a named activity, and
 * loads that activity's class by reflection. It runs the activity through a full Robolectric
 * setup, drains the main looper, and then walks the window's view tree depth first. Only visible
 * views are visited, so a hidden parent hides its whole subtree. Text views with non-empty text
 * are printed in tree order.
 */
package net.valvinex.common.iap.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app on Robolectric as Android would (the application from the manifest, then the
 * launcher activity) and prints each visible text of its screen, one a line. Not a test: run it
 * with {@code mvn -q test -Dtest=AppLauncher}. {@code -Dactivity=SubscriptionActivity} (the simple
 * name of an activity of the app's package) starts that activity in place of the first launcher
 * entry.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // This is null when no -Dactivity was passed, which selects the package's own launch intent.
    String name = System.getProperty("activity");
    Intent launch = name == null
        ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
        : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(context, context.getPackageName() + "." + name);
    @SuppressWarnings("unchecked")
    Class<? extends Activity> launcher =
        (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
    // Lets work the activity posts during startup run, so its text is filled in before it is
    // printed.
    shadowOf(Looper.getMainLooper()).idle();
    print(activity.getWindow().getDecorView());
  }

  private static void print(View view) {
    // Returning here also skips the children, because a parent that is not visible hides them.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        print(group.getChildAt(i));
      }
    }
  }
}
