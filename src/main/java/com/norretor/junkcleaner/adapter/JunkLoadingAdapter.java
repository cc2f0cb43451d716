/*
 * Shows scan progress as a list of section rows, one per JunkGroup. Each row shows a title chosen
 * from its category, its size, and either a spinner or a done icon. Child rows are not built here
 * and are never selectable, so only group rows draw anything. A null section list reads as empty
 * for the counts.
 */
package com.norretor.junkcleaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norretor.commons.util.MemoryFormatter;
import com.norretor.junkcleaner.R;
import com.norretor.junkcleaner.model.JunkGroup;
import com.norretor.junkcleaner.model.JunkType;
import com.norretor.junkcleaner.view.ViewVisibility;

import java.util.List;

public class JunkLoadingAdapter extends BaseExpandableListAdapter {

    private List<JunkGroup> sections;
    private Context context;

    public JunkLoadingAdapter(final Context context, final List<JunkGroup> sections) {
        this.context = context;
        this.sections = sections;
    }

    /**
     * Maps the four categories in the switch to their loading titles; any other type gets an empty
     * title.
     */
    private String getSectionTitle(JunkType type) {
        String title = "";

        switch (type) {
            case CACHE_JUNK:
                title = context.getString(R.string.junk_loading_section_cache_junk);
                break;
            case OBSOLETE_APK:
                title = context.getString(R.string.junk_loading_section_obsolete_apks);
                break;
            case LOG_FILE:
                title = context.getString(R.string.junk_loading_section_log_cc);
                break;
            case TMP_FILE:
                title = context.getString(R.string.junk_loading_section_tmp_clean_cc);
                break;
        }

        return title;
    }

    public JunkGroup getSection(final int groupPosition) {
        // Null when no section list was given; an index out of range still throws from the list.
        if (sections != null) {
            return sections.get(groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        if (sections != null) {
            return sections.get(groupPosition).children.get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return childPosition;
    }

    /**
     * No child layout is built; whatever view the list passes in is handed back as is.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent) {
        return convertView;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Zero when there is no section list, otherwise the size of that section's children list.
        if (sections != null) {
            return sections.get(groupPosition).children.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getSection(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (sections != null) {
            return sections.size();
        }
        return 0;
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_junk_group_loading, null);
        }

        // The holder sits in the view tag so a reused row skips its view lookups.
        LoadingHolder viewHolder = (LoadingHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new LoadingHolder(convertView);
            convertView.setTag(viewHolder);
        }

        final JunkGroup section = getSection(groupPosition);

        // The title is recomputed from the category each time the row binds and is written back
        // onto the section.
        section.title = getSectionTitle(section.category);
        viewHolder.nameView.setText(section.title);
        // Size shows as number and unit from formatSizeParts, joined by a space.
        String[] sizeParts = MemoryFormatter.formatSizeParts(context, section.size);
        viewHolder.sizeView.setText(String.format("%s %s", sizeParts[0], sizeParts[1]));

        // Here selected stands for still loading: true shows the spinner, while false hides it and
        // shows the done icon.
        if (!section.selected) {
            ViewVisibility.hide(viewHolder.progressBar);
            ViewVisibility.show(viewHolder.completeIcon);
        } else {
            ViewVisibility.show(viewHolder.progressBar);
            ViewVisibility.hide(viewHolder.completeIcon);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        // Rows only show status, so no child is ever selectable.
        return false;
    }

    /**
     * Caches the four views of a loading row, looked up once per inflated row.
     */
    static class LoadingHolder {

        public LoadingHolder(View base) {
            nameView = base.findViewById(R.id.junk_loading_item_name);
            sizeView = base.findViewById(R.id.junk_loading_item_size);
            progressBar = base.findViewById(R.id.junk_loading_item_progress);
            completeIcon = base.findViewById(R.id.junk_loading_item_complete);
        }

        TextView nameView;
        TextView sizeView;
        ProgressBar progressBar;
        ImageView completeIcon;
    }
}
