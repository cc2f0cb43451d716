/*
 * Static access to a single SharedPreferences file. Builder.build sets it up and getBooleanPref
 * reads from it.
 */
package net.valvinex.common.iap.demo;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
  private static SharedPreferences preferences;

  private static void initPreferences(Context context, String prefName) {
    preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
  }

  /**
   * build must have run first, as MainApplication does at start-up. Until then preferences is
   * unset.
   */
  public static boolean getBooleanPref(String key, Boolean defaultValue) {
    return preferences.getBoolean(key, defaultValue);
  }

  public static final class Builder {
    private Context context;
    private String prefName;

    public PreferenceHelper.Builder setContext(Context context) {
      this.context = context;
      return this;
    }

    public PreferenceHelper.Builder setPrefName(String prefName) {
      this.prefName = prefName;
      return this;
    }

    /**
     * Throws if no context was set. setPrefName must also be called, since a null name fails at
     * isEmpty, while an empty name falls back to the package name. Calling build again replaces
     * the shared preferences for every caller.
     */
    public void build() {
      if (this.context == null) {
        throw new RuntimeException("Context not set, please set " +
            "context on your Application class before using it.");
      }

      if (prefName.isEmpty()) {
        prefName = context.getPackageName();
      }

      initPreferences(context, prefName);
    }
  }
}
