package net.valvinex.common.iap.demo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.a.a.a.a.c;
import com.a.a.a.a.h;
import com.a.a.a.a.i;

import java.util.ArrayList;
import java.util.List;

/**
 * The c.b callbacks are implemented here. billing is created in onCreate and released in
 * onDestroy.
 */
public class SubscriptionActivity extends AppCompatActivity implements c.b {

  private final String logTag = "TUNV";
  private Button monthButton;
  private Button threeMonthButton;
  private c billing;

  @Override
  public void c_() {
    Log.i(logTag, "onBillingInitialized: ");
    List<h> subscriptions = getSubscriptions();

    // BEGIN TEST JUNK CODE
    logTestJunk();
    // END TEST JUNK CODE
    if (subscriptions != null && subscriptions.size() >= 2) {
      h m1 = subscriptions.get(0);
      h m3 = subscriptions.get(1);
      monthButton.setText(m1.o);
      threeMonthButton.setText(m3.o);
    }
  }

  public void logTestJunk() {
    Log.i(logTag, "test: " + billing.c("junk"));
  }

  @Override
  public void a(String productId, i product) {
    Log.i(logTag, "onProductPurchased: ");
  }

  @Override
  public void a(int errorCode, Throwable error) {
    Log.i(logTag, "onBillingError: ");
  }

  @Override
  public void b_() {
    Log.i(logTag, "onPurchaseHistoryRestored: ");
  }

  /**
   * c_ puts position 0 on the one-month button and position 1 on the three-month button, so keep
   * this order.
   */
  public List<h> getSubscriptions() {
    ArrayList<String> skus = new ArrayList<String>();
    skus.add("fl_sub_1m");
    skus.add("fl_sub_3m");
    return billing.a(skus);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // billing.a sees the result first. The default handling runs only when it returns false.
    if (!billing.a(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_test_subscription);
    monthButton = (Button) findViewById(R.id.bt_sub_1m);
    threeMonthButton = (Button) findViewById(R.id.bt_sub_3m);
    // billing is assigned before any click handler can fire. The handlers and c_ use it without a
    // null check.
    billing = new c(this, "YOUR_BASE64_LICENSE_KEY", this);
    billing.c();

    findViewById(R.id.bt_purchase).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        billing.a(SubscriptionActivity.this, "family_purchase");
      }
    });
    monthButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        billing.b(SubscriptionActivity.this, "fl_sub_1m");
      }
    });
    // This targets the same view as threeMonthButton, looked up again by id.
    findViewById(R.id.bt_sub_3m).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        billing.b(SubscriptionActivity.this, "fl_sub_3m");
      }
    });
  }

  @Override
  protected void onDestroy() {
    // billing.d() runs before super.onDestroy().
    if (billing != null) {
      billing.d();
    }
    super.onDestroy();
  }
}
