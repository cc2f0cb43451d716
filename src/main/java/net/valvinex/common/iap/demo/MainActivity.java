/*
 * A screen that lists two toolbox functions, junk cleaning and memory boosting, and starts one
 * when the button of a bought row is pressed. onCreate builds the permission requests before the
 * list, and the list's click listener picks which request to run. Junk cleaning asks for storage
 * access and then usage-stats access, chained through the storage callback. Memory boosting asks
 * only for usage-stats access. Both paths share one usage-stats request whose callback each path
 * replaces just before requesting. Each feature reports its end by opening the common result
 * screen.
 */
package net.valvinex.common.iap.demo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.norretor.commons.CommonActivityResult;
import com.norretor.commons.views.EmptyView;
import com.norretor.junkcleaner.JunkActivityListener;
import com.norretor.junkcleaner.JunkManager;
import com.norretor.memorybooster.BoostCallback;
import com.norretor.memorybooster.MemoryBooster;
import com.norretor.runtimepermission.PermissionHelper;
import com.norretor.runtimepermission.PermissionRequester;
import com.norretor.runtimepermission.PermissionCallback;
import com.norretor.runtimepermission.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

  private RecyclerView storeList;
  private FunctionAdapter adapter;
  private EmptyView emptyView;

  private PermissionRequest storagePermission;
  private PermissionRequester storageAction;
  private PermissionRequest usageStatsPermission;
  private PermissionRequester usageAction;

  /**
   * Only builds the requests; nothing is asked of the user here. The storage callback uses
   * usageStatsPermission and usageAction, which are assigned below, before that callback can fire.
   */
  private void requestPermissions() {
    storagePermission = new PermissionRequest()
        .setPermissions(this,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .setCallback(new PermissionCallback() {
          @Override
          public void onAllGranted() {
            super.onAllGranted();
            // Replaces whatever callback the memory path left, so granting usage stats after
            // storage starts the junk cleaner.
            usageStatsPermission.setCallback(new PermissionCallback() {
              @Override
              public void onAllGranted() {
                super.onAllGranted();
                startJunkCleaner();
              }
            });
            usageAction.request(MainActivity.this);
          }
        });
    storageAction = new PermissionRequester(storagePermission);
    usageStatsPermission = new PermissionRequest()
        .setPermissions(this, Manifest.permission.PACKAGE_USAGE_STATS);
    usageAction = new PermissionRequester(usageStatsPermission);
  }

  private void setupList() {
    storeList = findViewById(R.id.rv_store);
    storeList.setHasFixedSize(true);
    storeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    adapter = new FunctionAdapter(this, createFunctionList());
    adapter.setClickListener(new FunctionAdapter.FunctionClickListener() {
      @Override
      public void onFunctionSelected(FunctionItem product) {
        boolean isJunk = TextUtils.equals(product.getId(), "junk");
        boolean isBought = PreferenceHelper.getBooleanPref(
            isJunk ? "bought_junk" : "bought_memory", false);
        // call start boost  if purchased
        if (!isBought) {
          return;
        }
        PermissionRequester actionPermission;
        if (isJunk) {
          actionPermission = storageAction;
        } else {
          // Set on each press so the shared usage-stats request starts the booster, not the junk
          // cleaner left by an earlier junk flow.
          usageStatsPermission.setCallback(new PermissionCallback() {
            @Override
            public void onAllGranted() {
              super.onAllGranted();
              startMemoryBooster();
            }
          });
          actionPermission = usageAction;
        }
        actionPermission.request(MainActivity.this);
      }
    });
    storeList.setAdapter(adapter);
  }

  private List<FunctionItem> createFunctionList() {
    List<FunctionItem> items = new ArrayList<>();
    // The ids "junk" and "memory" must match the checks in the click listener and in
    // FunctionAdapter. Any id other than "junk" is treated as the memory function.
    items.add(new FunctionItem("junk", getString(R.string.function_junk_title),
        getString(R.string.function_junk_description), getString(R.string.function_junk_price)));
    items.add(new FunctionItem("memory", getString(R.string.function_memory_title),
        getString(R.string.function_memory_description),
        getString(R.string.function_memory_price)));
    return items;
  }

  private void startJunkCleaner() {
    // start junk cleaner
    JunkManager
        .getInstance()
        .setListener(new JunkActivityListener() {
          @Override
          public void onActivityChanged(Activity activity, boolean emptyJunk) {
            // The result screen opens whatever emptyJunk is. The booster below likewise ignores
            // boosted.
            Intent intent = new Intent(MainActivity.this, CommonActivityResult.class);
            startActivity(intent);
          }
        })
        .startJunkActivity(this);
  }

  private void startMemoryBooster() {
    MemoryBooster.getInstance()
        .setCallback(new BoostCallback() {
          @Override
          public void onBoostFinished(Activity activity, boolean boosted) {
            Intent intent = new Intent(MainActivity.this, CommonActivityResult.class);
            startActivity(intent);
          }
        })
        .startBoostActivity(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    emptyView = findViewById(R.id.view_empty);

    // Builds the requests that setupList's click listener later uses.
    requestPermissions();
    setupList();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionHelper.handleRequestResult(this, permissions, grantResults,
        storagePermission.getCallback());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
