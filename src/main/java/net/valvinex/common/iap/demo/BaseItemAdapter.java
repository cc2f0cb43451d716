/*
 * A generic RecyclerView adapter over a list of items that leaves the row layout, holder creation
 * and binding to subclasses. onCreateViewHolder inflates the layout named by getLayoutResId and
 * hands the view to createViewHolder. onBindViewHolder takes the item at the position, calls
 * bindItem, then attaches click and long-click listeners. Those listeners pass the holder and item
 * to hooks that do nothing unless overridden.
 */
package net.valvinex.common.iap.demo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<O, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

  private static final String TAG = "BaseItemAdapter";

  private List<O> items = null;
  private LayoutInflater inflater;
  private Context context;

  public BaseItemAdapter(Context context, List<O> items) {
    super();
    this.context = context;
    // A null list becomes an empty one, so later size and get calls need no check. A non-null list
    // is kept by reference, so later changes to it are what the adapter reads.
    if (items == null) {
      this.items = new ArrayList<>(0);
    } else {
      this.items = items;
    }

    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  public abstract int getLayoutResId();

  protected abstract VH createViewHolder(View itemView);

  @Override
  public VH onCreateViewHolder(ViewGroup parent, int viewType) {
    int layoutResId = getLayoutResId();
    View itemView = inflater.inflate(layoutResId, parent, false);
    return createViewHolder(itemView);
  }

  protected void onItemClick(final VH holder, View v, O item) {
  }

  protected void onItemLongClick(final VH holder, View v, O item) {
  }

  protected abstract void bindItem(VH holder, O item, int position);

  @Override
  public void onBindViewHolder(final VH holder, final int position) {
    View itemView = holder.itemView;
    final O item = items.get(position);
    bindItem(holder, item, position);
    // Listeners are reattached on every bind because holders are recycled. Each listener captures
    // the item for this position, not the one the holder showed before.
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
        // Returning true consumes the long press, so a click is not also delivered for it.
        return true;
      }
    });
  }

  @Override
  public long getItemId(int position) {
    return position;
  }
}
