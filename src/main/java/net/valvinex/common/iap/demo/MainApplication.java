/*
 * Application start-up that initializes the shared platform settings and points PreferenceHelper
 * at the iap_demo_pref preferences file.
 */
package net.valvinex.common.iap.demo;

import android.app.Application;

import com.norretor.commons.PlatformSettings;

public class MainApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    PlatformSettings.getOrCreate(this);

    new PreferenceHelper.Builder()
        .setContext(getApplicationContext())
        .setPrefName("iap_demo_pref")
        .build();
  }
}
