/*
 * Base RecyclerView adapter that holds a list of items and inflates one layout per row, leaving
 * holder creation, binding and clicks to subclasses. onCreateViewHolder inflates getLayoutId for
 * createViewHolder. onBindViewHolder calls bindItem, then routes the row's click and long click to
 * onItemClick and onItemLongClick with that row's item. setItems and clearItems change the list in
 * place and refresh the whole view.
 */
package com.norretor.runtimepermission.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<O, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

  private static final String TAG = "BaseListAdapter";

  private List<O> items = null;
  private Context context;
  private LayoutInflater inflater;

  public abstract int getLayoutId();

  protected abstract void onItemClick(VH holder, View view, O item);

  protected abstract void bindItem(VH holder, O item, int position);

  protected abstract void onItemLongClick(VH holder, View view, O item);

  protected abstract VH createViewHolder(View view);

  public void onItemsChanged() {
    //no op
  }

  public void clearItems() {
    if (items != null) {
      items.clear();
      notifyDataSetChanged();
    }
  }

  public BaseListAdapter(Context context, List<O> items) {
    // The given list is kept, not copied, so clearItems and setItems also change the caller's
    // list. A null becomes an empty list, so items is never null afterwards.
    this.context = context;
    this.items = items == null ? new ArrayList<O>(0) : items;

    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public VH onCreateViewHolder(ViewGroup parent, int viewType) {
    // The parent supplies layout parameters, but the view is not attached, since RecyclerView adds
    // rows itself.
    View itemView = inflater.inflate(getLayoutId(), parent, false);
    return createViewHolder(itemView);
  }

  public BaseListAdapter<O, VH> setItems(List<O> items) {
    // Nothing happens when the new list equals the current one, item for item. onItemsChanged runs
    // before the old items are cleared.
    if (items != null && !this.items.equals(items)) {
      onItemsChanged();
      this.items.clear();
      this.items.addAll(items);
      notifyDataSetChanged();
    }
    return this;
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public void onBindViewHolder(final VH holder, int position) {
    final View itemView = holder.itemView;
    final O item = items.get(position);

    bindItem(holder, item, position);

    // Listeners are reset on every bind and capture the item bound now, so a recycled row reports
    // the item it currently shows.
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onItemClick(holder, v, item);
      }
    });

    itemView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        onItemLongClick(holder, v, item);
        // Returning true consumes the long press, so no click follows it.
        return true;
      }
    });
  }

  @Override
  public long getItemId(int position) {
    // The id is just the position, so an item's id changes when items move.
    return position;
  }
}
