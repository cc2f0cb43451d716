/*
 * An adapter that shows FunctionItem rows from the item_function layout, each with title,
 * description, icon, price and a buy button. Whether a row counts as bought is read from stored
 * boolean preferences picked by the item id. That state decides price visibility and the button
 * text. Pressing the button passes the row's item to the listener given to setClickListener.
 */
package net.valvinex.common.iap.demo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class FunctionAdapter extends BaseItemAdapter<FunctionItem, RecyclerView.ViewHolder> {

  private FunctionClickListener clickListener;

  public FunctionAdapter(Context context, List<FunctionItem> items) {
    super(context, items);
  }

  @Override
  protected RecyclerView.ViewHolder createViewHolder(View itemView) {
    return createFunctionViewHolder(itemView);
  }

  @Override
  protected void bindItem(RecyclerView.ViewHolder holder, FunctionItem item, int position) {
    // The cast holds because createViewHolder builds every holder through
    // createFunctionViewHolder, which returns a FunctionViewHolder.
    FunctionViewHolder funcHolder = (FunctionViewHolder) holder;
    bindItemView(funcHolder, item, position);
  }

  protected void bindItemView(FunctionViewHolder holder, FunctionItem product, int position) {
    holder.bindProduct(product);
  }

  public void setClickListener(FunctionClickListener clickListener) {
    this.clickListener = clickListener;
  }

  protected FunctionViewHolder createFunctionViewHolder(View itemView) {
    return new FunctionViewHolder(itemView);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.item_function;
  }

  public interface FunctionClickListener {
    void onFunctionSelected(FunctionItem product);
  }

  /**
   * An inner (non-static) class, so its button handler reads the enclosing adapter's
   * clickListener.
   */
  public final class FunctionViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView priceView;
    public TextView descriptionView;
    public ImageView iconView;
    public Button buyButton;

    public FunctionViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.tv_title);
      priceView = itemView.findViewById(R.id.tv_price);
      descriptionView = itemView.findViewById(R.id.tv_description);
      iconView = itemView.findViewById(R.id.iv_icon);
      buyButton = itemView.findViewById(R.id.bt_buy);
    }

    private void bindProduct(final FunctionItem product) {
      titleView.setText(product.getTitle());
      descriptionView.setText(product.getDescription());
      // An id of exactly "junk" selects the bought_junk key and the junk icon. Any other id,
      // including null, falls back to bought_memory and the memory-booster icon.
      boolean isJunk = TextUtils.equals(product.getId(), "junk");
      boolean isBought = PreferenceHelper.getBooleanPref(
          isJunk ? "bought_junk" : "bought_memory", false);
      iconView.setImageResource(isJunk ? R.drawable.toolbox_junk :
          R.drawable.toolbox_memory_booster);
      // A bought row hides its price and its button reads Start. Otherwise the button shows the
      // item's price.
      priceView.setVisibility(isBought ? View.GONE : View.VISIBLE);
      buyButton.setText(isBought ? "Start" : product.getPrice());
      if (buyButton != null) {
        buyButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // clickListener is read when the button is pressed, not when the row is bound, so a
            // listener set after binding still applies. With none set, the press does nothing.
            if (clickListener != null) {
              clickListener.onFunctionSelected(product);
            }
          }
        });
      }
    }
  }
}
