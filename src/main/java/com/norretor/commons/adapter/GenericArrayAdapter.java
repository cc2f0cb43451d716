/*
 * Backs a ListView or spinner with a list of items, inflating one layout per row and per drop-down
 * entry and writing each item's text into a TextView. The mutators take a shared lock and write to
 * pendingItems when it is set, otherwise to items, while getCount, getItem and the views read
 * items. addAll and clear then call notifyDataSetChanged if notifyOnChange is set; removeAt leaves
 * notifying to the caller.
 */
package com.norretor.commons.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class GenericArrayAdapter<T> extends BaseAdapter {

    private List<T> items;
    private Context context;
    /**
     * Guards the choice between pendingItems and items together with the change made to the chosen
     * list.
     */
    private final Object lock = new Object();
    private LayoutInflater inflater;
    private int itemResource;
    private int dropDownResource;
    /**
     * Zero means the inflated layout itself is the TextView.
     */
    private int textViewId = 0;
    private ArrayList<T> pendingItems;
    private boolean notifyOnChange = true;

    /**
     * Starts with an empty list and no TextView id, so the layout must itself be a TextView, and
     * it is used for both rows and drop-downs.
     */
    public GenericArrayAdapter(Context context, int itemResource){
        init(context, itemResource, 0, new ArrayList<>());
    }

    private View createViewFromResource(int position, View convertView, ViewGroup parent,
                                        int resource) {
        View view;
        TextView tv;

        // Reuses a recycled view when the list offers one, otherwise inflates without attaching to
        // the parent.
        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        try {
            if (textViewId == 0) {
                //  If no custom field is assigned, assume the whole resource is a TextView
                tv = (TextView) view;
            } else {
                //  Otherwise, find the TextView field within the layout
                tv = view.findViewById(textViewId);
            }
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        T item = getItem(position);
        // CharSequence items are set as they are, keeping any styling; other items show their
        // toString() text.
        if (item instanceof CharSequence) {
            tv.setText((CharSequence) item);
        } else {
            tv.setText(item.toString());
        }

        return view;
    }

    private void init(Context context, int resource, int textViewResourceId, List<T> objects) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dropDownResource = this.itemResource = resource;
        this.items = objects;
        // A null list becomes an empty one, so the mutators need no null checks.
        if(this.items == null){
            this.items = new LinkedList<>();
        }
        this.textViewId = textViewResourceId;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GenericArrayAdapter<T> addAll(Collection<? extends T> collection) {
        synchronized (lock) {
            if (pendingItems != null) {
                // The collection is skipped only when every element is already present; otherwise
                // all of it is appended, repeats included. With items [a, b], adding [b, c] gives
                // [a, b, b, c], while adding [a] changes nothing but still notifies.
                if (!pendingItems.containsAll(collection)) {
                    pendingItems.addAll(collection);
                }
            } else {
                if (!items.containsAll(collection)) {
                    items.addAll(collection);
                }
            }
        }
        if (notifyOnChange) notifyDataSetChanged();
        return this;
    }

    public List<T> getItems(){
        return this.items;
    }

    public void removeAt(int position){
        synchronized (lock) {
            if (pendingItems != null) {
                // Removes by index and shifts later items down; an index outside the list throws.
                pendingItems.remove(position);
            } else {
                items.remove(position);
            }
        }
    }

    public void clear() {
        synchronized (lock) {
            if (pendingItems != null) {
                pendingItems.clear();
            } else {
                items.clear();
            }
        }
        if (notifyOnChange) notifyDataSetChanged();
    }

    public Context getContext(){
        return this.context;
    }

    public int getItemResource(){
        return this.itemResource;
    }

    @Override
    public int getCount() {
        if(items == null){
            return 0;
        }
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, dropDownResource);
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when earlier items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, itemResource);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Notifying turns automatic notification back on for the next change.
        notifyOnChange = true;
    }
}
