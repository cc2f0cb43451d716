package net.valvinex.common.iap.demo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The IBillingHandler callbacks are implemented here. billing is created in onCreate and released in
 * onDestroy.
 */
public class SubscriptionActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

  private final String logTag = "TUNV";
  private Button monthButton;
  private Button threeMonthButton;
  private BillingProcessor billing;

  @Override
  public void onBillingInitialized() {
    Log.i(logTag, "onBillingInitialized: ");
    List<SkuDetails> subscriptions = getSubscriptions();

    // BEGIN TEST JUNK CODE
    logTestJunk();
    // END TEST JUNK CODE
    if (subscriptions != null && subscriptions.size() >= 2) {
      SkuDetails oneMonth = subscriptions.get(0);
      SkuDetails threeMonths = subscriptions.get(1);
      monthButton.setText(oneMonth.priceText);
      threeMonthButton.setText(threeMonths.priceText);
    }
  }

  public void logTestJunk() {
    Log.i(logTag, "test: " + billing.isPurchased("junk"));
  }

  @Override
  public void onProductPurchased(String productId, TransactionDetails product) {
    Log.i(logTag, "onProductPurchased: ");
  }

  @Override
  public void onBillingError(int errorCode, Throwable error) {
    Log.i(logTag, "onBillingError: ");
  }

  @Override
  public void onPurchaseHistoryRestored() {
    Log.i(logTag, "onPurchaseHistoryRestored: ");
  }

  /**
   * onBillingInitialized puts position 0 on the one-month button and position 1 on the three-month button, so keep
   * this order.
   */
  public List<SkuDetails> getSubscriptions() {
    ArrayList<String> skus = new ArrayList<String>();
    skus.add("fl_sub_1m");
    skus.add("fl_sub_3m");
    return billing.getSubscriptionListingDetails(skus);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // billing.handleActivityResult sees the result first. The default handling runs only when it returns false.
    if (!billing.handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_test_subscription);
    monthButton = findViewById(R.id.bt_sub_1m);
    threeMonthButton = findViewById(R.id.bt_sub_3m);
    // billing is assigned before any click handler can fire. The handlers and onBillingInitialized use it without a
    // null check.
    billing = new BillingProcessor(this, "YOUR_BASE64_LICENSE_KEY", this);
    billing.initialize();

    findViewById(R.id.bt_purchase).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        billing.purchase(SubscriptionActivity.this, "family_purchase");
      }
    });
    monthButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        billing.subscribe(SubscriptionActivity.this, "fl_sub_1m");
      }
    });
    // This targets the same view as threeMonthButton, looked up again by id.
    findViewById(R.id.bt_sub_3m).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        billing.subscribe(SubscriptionActivity.this, "fl_sub_3m");
      }
    });
  }

  @Override
  protected void onDestroy() {
    // billing.release() runs before super.onDestroy().
    if (billing != null) {
      billing.release();
    }
    super.onDestroy();
  }
}
