/*
 * Shows the scan results as an expandable list. Each group row is a category with a select-all
 * checkbox, and each child row is an app cache group; the system cache child can also expand an
 * inline list of its items. The adapter edits the selected and ignored flags on the shared model
 * objects directly. After a checkbox change it redraws and tells the optional ChangeListener.
 * Group selection is derived anew each time a group row is drawn, from whether all of its children
 * are selected.
 */
package com.norretor.junkcleaner.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norretor.commons.util.MemoryFormatter;
import com.norretor.junkcleaner.R;
import com.norretor.junkcleaner.model.JunkAppGroup;
import com.norretor.junkcleaner.model.JunkCategoryGroup;
import com.norretor.junkcleaner.model.JunkItem;
import com.norretor.junkcleaner.model.JunkType;
import com.norretor.junkcleaner.view.ViewVisibility;

import java.util.List;

public class JunkAdapter extends BaseExpandableListAdapter {

    /**
     * Told after any checkbox in the list changes a selection, once the list has been asked to
     * redraw.
     */
    public interface ChangeListener {

        void onChanged();
    }

    private List<JunkCategoryGroup> groups;
    private Context context;
    private LayoutInflater inflater;
    private ChangeListener listener;

    private ExpandableListView listView;

    /**
     * The group list is kept as given, not copied, so later changes by its owner show on the next
     * redraw.
     */
    public JunkAdapter(Context context, ExpandableListView listView, List<JunkCategoryGroup> groups) {
        this.context = context;
        this.listView = listView;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Fills one inline item row of a partial child: name, size as number and unit joined by a
     * space, icon and checkbox state.
     */
    private void bindChildItem(View base, final JunkItem item) {
        TextView sizeText = base.findViewById(R.id.junk_child_list_size);
        ImageView icon = base.findViewById(R.id.junk_child_list_icon);
        CheckBox itemCheck = base.findViewById(R.id.junk_child_list_check_box);
        TextView itemName = base.findViewById(R.id.junk_child_list_name);

        itemName.setText(item.fileName);
        String[] sizeParts = MemoryFormatter.formatSizeParts(context, item.size);
        sizeText.setText(String.format("%s %s", sizeParts[0], sizeParts[1]));
        icon.setImageDrawable(item.icon);
        itemCheck.setChecked(item.selected);
    }

    public void setChangeListener(ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Within each cache category, sets ignored on the first partial child only, which shows its
     * inline item list when true and hides it when false; then redraws.
     */
    public void setCacheChecked(boolean checked) {
        for (int i = 0; i < getGroupCount(); i++) {
            JunkCategoryGroup group = (JunkCategoryGroup) getGroup(i);
            if (group.type == JunkType.CACHE_JUNK) {
                for (int j = 0; j < getChildrenCount(i); j++) {
                    JunkAppGroup child = (JunkAppGroup) getChild(i, j);
                    if (child.partial) {
                        child.ignored = checked;
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(
            final int groupPosition, final int childPosition) {
        // Returns null when the category has no child list.
        if (groups.get(groupPosition).groups != null) {
            return groups.get(groupPosition).groups.get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // Ids are positions within the group, not tied to the child object.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            final boolean isLastChild, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_junk_child_base, null);
        }

        // The holder is cached in the view tag so a recycled row skips the view lookups.
        ChildHolder viewHolder = (ChildHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ChildHolder(convertView);
            convertView.setTag(viewHolder);
        }

        final JunkAppGroup child = (JunkAppGroup) this.getChild(groupPosition, childPosition);
        viewHolder.nameView.setText(child.description);

        String[] sizeParts = MemoryFormatter.formatSizeParts(context, child.size);
        viewHolder.sizeView.setText(String.format("%s %s", sizeParts[0], sizeParts[1]));
        viewHolder.checkBox.setChecked(child.selected);
        viewHolder.iconView.setImageDrawable(child.icon);

        // Deselected rows use the dimmed ignore-list colors and tint the icon; selected rows
        // restore the normal colors and remove the tint.
        if (child.selected) {
            viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.junk_child_item_title_color));
            viewHolder.sizeView.setTextColor(ContextCompat.getColor(context, R.color.junk_child_item_size_color));
            viewHolder.iconView.clearColorFilter();
        } else {
            viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.ignore_list_item_deselected_title));
            viewHolder.sizeView.setTextColor(ContextCompat.getColor(context, R.color.ignore_list_item_deselected_title));
            viewHolder.iconView.setColorFilter(ContextCompat.getColor(context, R.color.ignore_list_item_deselected_icon));
        }

        // ignored, as set by setCacheChecked, controls whether the inline item container is
        // visible.
        if (child.ignored) {
            ViewVisibility.show(viewHolder.childContainer);
        } else {
            ViewVisibility.hide(viewHolder.childContainer);
        }

        // Only a partial child's own checkbox toggles its selection: a click flips selected,
        // redraws so the group checkbox is recomputed, and notifies the listener.
        if (child.partial) {
            viewHolder.checkBox.setClickable(true);
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    child.selected = !child.selected;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onChanged();
                    }
                }
            });

            // Item rows are inflated only while the container is empty, so a recycled view that
            // already holds rows keeps them and they are not rebuilt for this child.
            if (viewHolder.childContainer.getChildCount() <= 0) {
                for (int i = 0; i < child.items.size(); i++) {
                    View itemBase = inflater.inflate(R.layout.item_junk_child_list, null);
                    bindChildItem(itemBase, child.items.get(i));
                    viewHolder.childContainer.addView(itemBase);
                }
            }
        } else {
            // Other children cannot be toggled one by one; they change only through the group
            // checkbox.
            viewHolder.checkBox.setClickable(false);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        return groups.get(groupPosition).groups.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groups != null) {
            return groups.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
            View convertView, final ViewGroup parent) {
        // Rows are inflated without a parent and reused when the list passes one back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_junk_group_section, null);
        }

        GroupHolder viewHolder = (GroupHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new GroupHolder(convertView);
            convertView.setTag(viewHolder);
        }

        final JunkCategoryGroup category = (JunkCategoryGroup) getGroup(groupPosition);

        viewHolder.nameView.setText(category.title);
        String[] sizeParts = MemoryFormatter.formatSizeParts(context, category.size);
        viewHolder.sizeView.setText(String.format("%s %s", sizeParts[0], sizeParts[1]));

        // is group all selected ?
        boolean groupSelected = true;
        // Any unselected child clears the flag, and a group with no children stays selected. For
        // example, children that are selected, unselected and selected give false, and that result
        // is written back into the category.
        for (int j = 0; j < this.getChildrenCount(groupPosition); j++) {
            JunkAppGroup child = (JunkAppGroup) this.getChild(groupPosition, j);
            if (!child.selected) {
                groupSelected = false;
                break;
            }
        }
        category.selected = groupSelected;

        viewHolder.checkBox.setChecked(category.selected);
        // A fresh listener is set on every bind so the click acts on this row's category, even in
        // a recycled view.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click flips the category and forces every child to the same value; a mixed
                // group was drawn as unselected, so one click selects all its children.
                if (category.selected) {
                    category.selected = false;
                    for (int j = 0; j < JunkAdapter.this.getChildrenCount(groupPosition); j++) {
                        JunkAppGroup child = (JunkAppGroup) JunkAdapter.this.getChild(groupPosition, j);
                        child.selected = false;
                    }
                } else {
                    category.selected = true;
                    for (int j = 0; j < JunkAdapter.this.getChildrenCount(groupPosition); j++) {
                        JunkAppGroup child = (JunkAppGroup) JunkAdapter.this.getChild(groupPosition, j);
                        child.selected = true;
                    }
                }

                notifyDataSetChanged();
                if (listener != null) {
                    listener.onChanged();
                }
            }
        });

        // An expanded group shows btn_closed and a collapsed one btn_opened.
        if (isExpanded) {
            viewHolder.arrowIcon.setImageResource(R.drawable.btn_closed);
        } else {
            viewHolder.arrowIcon.setImageResource(R.drawable.btn_opened);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }

    /**
     * Caches the group row's views, found once per inflated row.
     */
    static class GroupHolder {

        public GroupHolder(View base) {
            arrowIcon = base.findViewById(R.id.junk_group_list_arrow_icon);
            checkBox = base.findViewById(R.id.junk_group_list_check_box);
            nameView = base.findViewById(R.id.junk_group_list_name);
            sizeView = base.findViewById(R.id.junk_group_list_size);
        }

        ImageView arrowIcon;
        CheckBox checkBox;
        TextView nameView;
        TextView sizeView;
    }

    /**
     * Caches the child row's views, found once per inflated row, including the container for
     * inline item rows.
     */
    static class ChildHolder {

        public ChildHolder(View base) {
            childContainer = base.findViewById(R.id.junk_child_child_base);
            checkBox = base.findViewById(R.id.junk_child_list_check_box);
            nameView = base.findViewById(R.id.junk_child_list_name);
            sizeView = base.findViewById(R.id.junk_child_list_size);
            iconView = base.findViewById(R.id.junk_child_list_icon);
            groupView = base.findViewById(R.id.junk_child_group_base);
        }

        LinearLayout childContainer;
        ImageView iconView;
        CheckBox checkBox;
        TextView nameView;
        TextView sizeView;
        View groupView;
    }
}
