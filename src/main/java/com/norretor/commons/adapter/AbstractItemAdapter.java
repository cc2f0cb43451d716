package com.norretor.commons.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that bridges a list of items and a RecyclerView; it also inflates the
 * item views and binds them to their items.
 */
public abstract class AbstractItemAdapter<Item, ViewHolder extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<ViewHolder> {

    private static final String TAG = "AbstractItemAdapter";

    private List<Item> items = null;
    private android.content.Context context;
    private LayoutInflater inflater;

    /**
     * Creates a new Adapter instance from a list
     * @param context the context.
     * @param items items from the data source.
     */
    public AbstractItemAdapter(Context context, List<Item> items){
        this.context = context;
        // A null list becomes an empty one, so getItems never returns null.
        this.items = items == null ? new ArrayList<Item>(0) : items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        if(items == null){
            return 0;
        }

        return items.size();
    }

    /**
     * Creates a new {@link ViewHolder} instance under given arguments.
     * @param view the view.
     * @param viewType the view type.
     * @return the created {@link ViewHolder} instance.
     */
    protected abstract ViewHolder createHolder(View view, int viewType);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated unattached; RecyclerView attaches the view itself.
        return this.createHolder(inflater.inflate(getItemLayout(viewType), parent, false),
                viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Exceptions from the lookup, bindItem or listener setup are rethrown with the position,
        // so a row never silently keeps an earlier item's content and listeners.
        try{
            final View v = holder.itemView;
            final Item item = items.get(position);
            bindItem(holder, item, position);
            // Listeners are replaced on every bind, so a recycled holder reports its current item
            // and bind-time position.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(holder, view, item, position);
                }
            });

            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onItemLongClick(holder, view, item, position);

                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        } catch (Exception e){
            throw new IllegalStateException("Cannot bind position " + position, e);
        }
    }

    protected abstract void onItemClick(ViewHolder holder, View v, Item item, int position);

    protected abstract void bindItem(ViewHolder holder, Item item, int position);

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when items move.
        return position;
    }

    protected abstract void onItemLongClick(ViewHolder holder, View v, Item item, int position);

    public abstract int getItemLayout(int viewType);

    public Context getContext(){
        return this.context;
    }

    public List<Item> getItems(){
        return this.items;
    }
}
