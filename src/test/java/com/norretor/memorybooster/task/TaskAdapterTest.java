/*
 * Tests how the running-task adapter binds rows and merges or removes tasks. Rows go through the
 * adapter's own create and bind calls with a throwaway FrameLayout parent, and their text views
 * are read back by id. The adapter is given a mutable list because removeTasks changes that same
 * list.
 */
package com.norretor.memorybooster.task;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norretor.commons.storage.AppInfo;
import com.norretor.memorybooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static List<AppInfo> tasks(AppInfo... tasks) {
        // Arrays.asList alone is fixed-size, and removing from it would throw
        // UnsupportedOperationException, so the copy lets the adapter remove rows.
        return new ArrayList<>(Arrays.asList(tasks));
    }

    private View bind(TaskAdapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    @Test
    public void rowsShowMemoryRunningTextForOwnPackageAndHighCpuLabel() {
        AppInfo other = new AppInfo("com.example.other");
        // 2048 shows as "2.0MB", since 2048 / 1024 = 2.0, so the count is read as kilobytes.
        other.setUsageCount(2048);
        other.setRank(3);
        // The second row carries this app's own package name, which the adapter shows as running,
        // with no size and no CPU label.
        TaskAdapter adapter = new TaskAdapter(context, tasks(other, new AppInfo(context.getPackageName())));

        View row = bind(adapter, 0);
        assertEquals("2.0MB", text(row, R.id.app_manager_text_ram).getText().toString());
        assertEquals(View.VISIBLE, text(row, R.id.high_cpu_usage).getVisibility());
        assertEquals(context.getString(R.string.memory_high_cpu_usage, 3),
                text(row, R.id.high_cpu_usage).getText().toString());

        View own = bind(adapter, 1);
        assertEquals(context.getString(R.string.memory_running),
                text(own, R.id.app_manager_text_ram).getText().toString());
        assertEquals(View.GONE, text(own, R.id.high_cpu_usage).getVisibility());

        AppInfo large = new AppInfo("com.example.large");
        // 3 * 1024 * 1024 = 3145728, divided by 1024 twice, gives "3.0GB".
        large.setUsageCount(3 * 1024 * 1024);
        assertEquals("3.0GB", text(bind(new TaskAdapter(context, tasks(large)), 0),
                R.id.app_manager_text_ram).getText().toString());
    }

    @Test
    public void taskOfListedPackageJoinsItsRowByPidAndRemoveDropsRows() {
        AppInfo first = new AppInfo("com.example.a");
        first.addPid(10);
        AppInfo second = new AppInfo("com.example.b");
        List<AppInfo> list = tasks(first, second);
        TaskAdapter adapter = new TaskAdapter(context, list);

        // Package names match regardless of case, so this task joins the first row and only adds
        // pid 11 to it.
        AppInfo again = new AppInfo("COM.example.A");
        again.addPid(11);
        adapter.addTask(again);
        AppInfo severalPids = new AppInfo("com.example.a");
        severalPids.addPid(12);
        severalPids.addPid(13);
        // A task with two pids is neither merged nor added as a row: the count stays 2 and the
        // first row keeps just 10 and 11.
        adapter.addTask(severalPids);
        assertEquals(2, adapter.getItemCount());
        assertEquals(Arrays.asList(10, 11), first.getPids());

        // Removal reaches the list given to the constructor, leaving only the second task in it.
        adapter.removeTasks(Collections.singletonList(first));
        assertEquals(Collections.singletonList(second), list);
    }
}
