/*
 * Backs a RecyclerView list of running apps held as AppInfo items. The base adapter's click,
 * long-click, bind and holder-creation callbacks are cast to AppInfo and TaskViewHolder and
 * forwarded to protected hooks, so subclasses can override the typed versions. The same list
 * object passed to the constructor is kept here and given to the base adapter. insertTask merges
 * an app already present by package name instead of adding a second row. Each row shows the icon,
 * the label, the memory size and, when rank is positive, a high-CPU label, with text colors chosen
 * from the enabled state and the rank.
 */
package com.norretor.memorybooster.task;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norretor.commons.adapter.AbstractItemAdapter;
import com.norretor.commons.storage.AppInfo;
import com.norretor.commons.util.MemoryFormatter;
import com.norretor.commons.util.ViewFinder;
import com.norretor.memorybooster.R;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends AbstractItemAdapter {
    private List<AppInfo> tasks;
    private Context context;

    /**
     * This receives the forwarded clicks. While it is null, item clicks and long clicks are
     * ignored.
     */
    private OnTaskClickListener listener;

    public interface OnTaskClickListener {
        void onItemClick(AppInfo task, int position);

        void onItemLongClick(AppInfo task, int position);
    }

    /**
     * The raw list is not copied. The object handed to super is the same one that addTask,
     * insertTask and removeTasks change.
     */
    public TaskAdapter(Context context, List data) {
        super(context, data);
        this.context = context;
        this.tasks = data;
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.adapter_memory_list_item;
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * This returns null when position is at or past the end. A negative position still reaches
     * List.get and throws. It is synchronized on the adapter, like removeTasks.
     */
    public synchronized AppInfo getTask(int position) {
        if (tasks.size() > position) {
            return tasks.get(position);
        }
        return null;
    }

    @Override
    protected void onItemClick(RecyclerView.ViewHolder holder, View view, Object data, int position) {
        notifyItemClick((TaskViewHolder) holder, view, (AppInfo) data, position);
    }

    @Override
    protected void onItemLongClick(RecyclerView.ViewHolder holder, View view, Object data, int position) {
        notifyItemLongClick((TaskViewHolder) holder, view, (AppInfo) data, position);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object data, int position) {
        bindTask((TaskViewHolder) holder, (AppInfo) data, position);
    }

    public void addTask(AppInfo task) {
        // Passing -1 skips the indexed insert in insertTask, so the task is appended unless its
        // package is already listed.
        insertTask(task, -1);
    }

    public void insertTask(AppInfo task, int position) {
        // Linear scan by package name, ignoring case. On a match the incoming task is never added.
        // Its pids are merged only when it carries exactly one pid, otherwise it is dropped.
        // Example: an incoming task with pids [200] matching a listed entry calls addPid(200) on
        // that entry.
        for (int i = 0, size = getItemCount(); i < size; i++) {
            AppInfo t = getTask(i);
            if (t.getPackageName().equalsIgnoreCase(task.getPackageName())) {
                // We modify the running pid list.
                ArrayList<Integer> runningPids = task.getPids();
                if (runningPids == null || runningPids.size() != 1) {
                    return;
                }
                t.addPid(runningPids.get(0));
                return;
            }
        }
        // An out-of-range position, such as 10 on a three-item list, throws inside add. The
        // exception is swallowed and the task falls through to be appended at the end. Neither
        // path notifies the RecyclerView, unlike removeTasks.
        if (position >= 0) {
            try {
                tasks.add(position, task);
                return;
            } catch (Exception e) {
            }
        }
        tasks.add(task);
    }

    protected void notifyItemClick(TaskViewHolder holder, View view, AppInfo task, int position) {
        if (listener != null) {
            listener.onItemClick(task, position);
        }
    }

    protected void notifyItemLongClick(TaskViewHolder holder, View view, AppInfo task, int position) {
        if (listener != null) {
            listener.onItemLongClick(task, position);
        }
    }

    protected void bindTask(TaskViewHolder holder, AppInfo task, int position) {
        // The usage count is multiplied by 1024 before formatting, e.g. 2048 becomes 2097152, in
        // long so that counts of 2 GB and more stay positive. The two returned parts are joined with
        // no separator.
        String[] ram = MemoryFormatter.formatSizeParts(context, task.getUsageCount() * 1024L);
        String memoryStr = ram[0] + ram[1];

        holder.iconView.setImageBitmap(task.getIconBitmap());
        holder.titleView.setSelected(true);
        holder.titleView.setText(task.getLabel());
        // The row for this app's own package shows the running string instead of a size.
        holder.memoryView.setText(TextUtils.equals(task.getPackageName(), getContext().getPackageName())
                ? getContext().getString(R.string.memory_running)
                : memoryStr);
        boolean enabled = task.isEnabled();
        // Any rank above zero counts as high CPU usage, and the rank itself is the format argument
        // of the label.
        boolean highCPUUsage = task.getRank() > 0;
        if (highCPUUsage) {
            holder.highCpuView.setText(getContext().getString(R.string.memory_high_cpu_usage, task.getRank()));
            holder.highCpuView.setVisibility(View.VISIBLE);
        } else {
            holder.highCpuView.setVisibility(View.GONE);
        }
        // Both the visibility and the colors are set on every bind, because recycled holders would
        // otherwise keep the state of a previous row.
        holder.updateColors(enabled, highCPUUsage);
    }

    /**
     * removeAll matches items by equals. notifyDataSetChanged then redraws every row rather than
     * only the removed ones.
     */
    public synchronized void removeTasks(List<AppInfo> removeList) {
        this.tasks.removeAll(removeList);
        this.notifyDataSetChanged();
    }

    /**
     * createHolder delegates here so that a subclass can return its own holder while the base
     * adapter keeps the untyped signature.
     */
    protected TaskViewHolder createViewHolder(View view, int viewType) {
        return new TaskViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view, int viewType) {
        return createViewHolder(view, viewType);
    }

    /**
     * This is an inner class rather than a static one, so updateColors can call the adapter's
     * getContext.
     */
    class TaskViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView memoryView;
        TextView highCpuView;

        TaskViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) ViewFinder.findView(itemView, R.id.task_icon);
            titleView = (TextView) ViewFinder.findView(itemView, R.id.task_title);
            memoryView = (TextView) ViewFinder.findView(itemView, R.id.app_manager_text_ram);
            highCpuView = (TextView) ViewFinder.findView(itemView, R.id.high_cpu_usage);
        }

        /**
         * Four combinations are possible. Enabled uses the high-CPU color or gray, and disabled
         * uses the disabled variant of each. The title and the memory text always receive the same
         * color.
         */
        void updateColors(boolean enabled, boolean highUsage) {
            if (enabled) {
                if (highUsage) {
                    titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.high_cpu_usage_color));
                    memoryView.setTextColor(ContextCompat.getColor(getContext(), R.color.high_cpu_usage_color));
                } else {
                    titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray));
                    memoryView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray));
                }
            } else {
                if (highUsage) {
                    titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.high_cpu_usage_color_disabled));
                    memoryView.setTextColor(ContextCompat.getColor(getContext(), R.color.high_cpu_usage_color_disabled));
                } else {
                    titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray_disabled));
                    memoryView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_gray_disabled));
                }
            }
        }
    }
}
