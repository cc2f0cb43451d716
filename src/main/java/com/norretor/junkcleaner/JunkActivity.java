/*
 * Runs a junk scan and lets the user pick what to delete. While the scanner works, its callbacks
 * post status text and size totals onto four placeholder category rows; onSectionsLoaded posts
 * onScanComplete, which swaps in the selectable result list once the scanner reports every section
 * done. After the enter animation, refreshTotals turns the checkboxes into a selected size, and
 * the clean button gathers paths into a JunkDeleter whose finish callback plays an exit animation
 * and opens JunkAnimActivity. If a full clean was recorded in the last 30 minutes, the screen
 * skips straight there.
 */
package com.norretor.junkcleaner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norretor.commons.storage.AppInfo;
import com.norretor.commons.util.MemoryFormatter;
import com.norretor.junkcleaner.adapter.JunkAdapter;
import com.norretor.junkcleaner.adapter.JunkLoadingAdapter;
import com.norretor.junkcleaner.anim.JunkAnimActivity;
import com.norretor.junkcleaner.clean.CacheCleaner;
import com.norretor.junkcleaner.model.JunkAppGroup;
import com.norretor.junkcleaner.model.JunkCategoryGroup;
import com.norretor.junkcleaner.model.JunkGroup;
import com.norretor.junkcleaner.model.JunkItem;
import com.norretor.junkcleaner.model.JunkType;

import java.util.ArrayList;
import java.util.List;

public class JunkActivity extends BaseToolbarActivity {

    private TextView sizeText;
    private TextView sizeSuffixText;
    private ExpandableListView listView;
    private TextView runningText;
    private TextView statusText;
    private JunkLoadingAdapter groupAdapter;
    private JunkAdapter junkAdapter;
    private JunkScanner scanner;
    /**
     * Neither handler is given a Looper, so both post to the thread that creates the activity, the
     * main thread; scanner callbacks use them to touch views.
     */
    private Handler mainHandler = new Handler();
    private Handler uiHandler = new Handler();
    private View cleanButton;
    private JunkDeleter cleaner;
    private CleanCallback cleanCallback;
    private JunkScanCallback scanListener;
    private SharedPreferences prefs;

    /**
     * Size shown in the header: the running sum of found sizes while scanning, then the selected
     * total set by refreshTotals; canClean and openAnimActivity read it.
     */
    private long junkSize = 0;
    private long maxJunkSize = 0;
    /**
     * True until the enter animation ends; child clicks are ignored meanwhile.
     */
    private boolean scanning = true;
    /**
     * Guards openAnimActivity so the next screen is started and this one finished at most once.
     */
    private boolean finishing = false;

    static {
        // Lets AppCompat load vector drawables referenced from resources; set once when the class
        // loads, before any view inflates.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Adds to junkSize on the calling thread and posts only the text update; the formatter returns
     * the number and its unit as two strings.
     */
    private void addScannedSize(long size) {
        junkSize += size;
        final String[] memory = MemoryFormatter.formatSizeParts(this, junkSize);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                sizeText.setText(memory[0]);
                sizeSuffixText.setText(memory[1]);
            }
        });
    }

    /**
     * Maps a row index to its category, with unknown indexes falling back to cache.
     * onSectionsAdded finds a row by the type's ordinal, so this order must match the declaration
     * order of JunkType.
     */
    private JunkType getJunkType(int i) {
        switch (i) {
            case 0:
                return JunkType.CACHE_JUNK;
            case 1:
                return JunkType.OBSOLETE_APK;
            case 2:
                return JunkType.LOG_FILE;
            case 3:
                return JunkType.TMP_FILE;
            default:
                return JunkType.CACHE_JUNK;
        }
    }

    private void initScanListeners() {
        scanListener = new JunkScanCallback() {

            @Override
            public void onStarted() {
                initViews();
                setupAdapter();
            }

            @Override
            public void onProgress(int progress) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        runningText.setText(R.string.junk_scan_system_cache);
                    }
                });
            }

            @Override
            public void onTaskLoaded(final AppInfo info) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        runningText.setText(info.getPackageName());
                    }
                });
            }

            @Override
            public void onItemScanned(final JunkItem item) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        runningText.setText(item.packageName);
                        JunkGroup section = groupAdapter.getSection(0);
                        section.size += item.size;
                        groupAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onItemUpdated(final JunkItem item, final String path) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        runningText.setText(path);
                    }
                });
            }

            @Override
            public void onSectionSized(final JunkAppGroup app, long size) {

                addScannedSize(size);

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText("Sorting: ");
                        runningText.setText(app.packageName);
                    }
                });
            }

            @Override
            public void onPathFound(final String path) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        runningText.setText(path);
                    }
                });
            }

            @Override
            public void onSectionsAdded(List<JunkCategoryGroup> sections) {
                for (JunkCategoryGroup section : sections) {
                    if (section.type != JunkType.CACHE_JUNK) {
                        addScannedSize(section.size);
                        JunkGroup junkGroup = groupAdapter.getSection(section.type.ordinal());
                        junkGroup.size += section.size;
                        groupAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFinished() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        runningText.setText(getString(R.string.junk_scan));
                    }
                });
            }

            @Override
            public void onItemRemoved(final JunkItem item) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        addScannedSize(item.size);
                    }
                });
            }

            @Override
            public void onSectionsLoaded(List<JunkCategoryGroup> sections) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onScanComplete();
                    }
                });
            }

            @Override
            public void onCompleted() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        JunkGroup systemCache = groupAdapter.getSection(0);
                        systemCache.selected = false;
                        groupAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        cleanCallback = new CleanCallback() {
            @Override
            public boolean canClean() {
                if (junkSize == 0) {
                    Toast.makeText(JunkActivity.this,
                            getString(R.string.junk_clean_toast_when_0), Toast.LENGTH_LONG).show();
                    return false;
                }
                if (junkSize == totalSize) {
                    prefs.edit().putLong("pref_clean_task_time", System.currentTimeMillis()).apply();
                }
                return true;
            }

            @Override
            public void onCleanFinished() {
                startExitAnimation();
            }
        };
    }

    private void initViews() {

        // prefs is first assigned here, so nothing may read it before onStarted. The clean button
        // stays hidden until the enter animation ends.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        sizeText = findViewById(R.id.junk_clean_top_text_size);
        sizeSuffixText = findViewById(R.id.junk_clean_top_text_size_suffix);
        listView = findViewById(R.id.junk_clean_expandable_list_view);
        runningText = findViewById(R.id.junk_clean_top_running_text);
        statusText = findViewById(R.id.junk_clean_top_status);
        cleanButton = findViewById(R.id.bt_clean);
        cleanButton.setVisibility(View.GONE);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> cacheDirs = new ArrayList<String>();
                ArrayList<String> junkFiles = new ArrayList<String>();

                CacheCleaner.collectCleanPaths(scanner, junkFiles, cacheDirs);

                if (junkAdapter != null) {
                    try {
                        JunkCategoryGroup section = (JunkCategoryGroup) junkAdapter.getGroup(0);
                        JunkAppGroup cacheGroup = section.groups.get(0);
                        if (cacheGroup.selected) {
                            prefs.edit().putLong("pref_clean_system_cache",
                                    System.currentTimeMillis()).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                cleaner = new JunkDeleter(JunkActivity.this, junkFiles, cacheDirs, cleanCallback);
                cleaner.execute();


            }
        });

        // 30 * 60 * 1000 is 1,800,000 ms; a full clean within that window opens the animation
        // screen and finishes this one, even though the scan has already started.
        if (System.currentTimeMillis() - prefs.getLong("pref_clean_task_time", 0)
                < 30 * 60 * 1000) {
            openAnimActivity();
        }
    }

    private void setupAdapter() {
        // Four empty rows, one per category, stand in until the real results arrive.
        groupAdapter = new JunkLoadingAdapter(JunkActivity.this, buildJunkGroups());
        listView.setAdapter(groupAdapter);
        listView.setOnGroupClickListener(groupClickListener);
        groupAdapter.notifyDataSetChanged();
    }

    private ArrayList<JunkGroup> buildJunkGroups() {
        ArrayList<JunkGroup> groups = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            JunkGroup junkGroup = new JunkGroup();
            junkGroup.category = getJunkType(i);
            groups.add(junkGroup);
        }
        return groups;
    }

    private ExpandableListView.OnGroupClickListener groupClickListener =
            new ExpandableListView.OnGroupClickListener() {

                // Returning false keeps the list's default expand and collapse.
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                        long id) {
                    return false;
                }
            };

    private ExpandableListView.OnChildClickListener childClickListener =
            new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View v,
                        int groupPosition, int childPosition, long childId) {

                    // junkAdapter may not exist yet while scanning, so clicks are ignored until
                    // the results are in place.
                    if (scanning) {
                        return false;
                    }

                    JunkAppGroup group = (JunkAppGroup) junkAdapter.getChild(groupPosition,
                            childPosition);

                    // Partial entries toggle through the adapter's cache check, passing the
                    // opposite of ignored; others flip selected and recompute totals here.
                    // Returning false lets the list handle the click too.
                    if (group.partial) {
                        boolean isChecked = !group.ignored;
                        junkAdapter.setCacheChecked(isChecked);
                    } else {
                        group.selected = !group.selected;
                        junkAdapter.notifyDataSetChanged();
                        refreshTotals();
                    }
                    return false;
                }
            };

    private void openAnimActivity() {
        // Passes junkSize as junk_size: the selected total after a clean, or the running scanned
        // sum when initViews skips ahead.
        if (finishing) {
            return;
        }
        finishing = true;

        startActivity(new Intent(this, JunkAnimActivity.class).putExtra("junk_size", junkSize));
        finish();
    }

    private void onScanComplete() {
        // Results are shown only once every section has finished scanning.
        if (scanner.isScanFinished()) {
            showResults();
        }
    }

    private void showResults() {
        // Replaces the loading adapter with the selectable one over the scanner's sections; child
        // clicks are wired only now.
        List<JunkCategoryGroup> groups = scanner.getSections();
        junkAdapter = new JunkAdapter(this, listView, groups);
        junkAdapter.setChangeListener(changeListener);
        listView.setAdapter(junkAdapter);
        listView.setOnGroupClickListener(groupClickListener);
        listView.setOnChildClickListener(childClickListener);
        startEnterAnimation();
    }

    private JunkAdapter.ChangeListener changeListener = new JunkAdapter.ChangeListener() {
        @Override
        public void onChanged() {
            refreshTotals();
        }
    };

    /**
     * Sum of every category size, set by refreshTotals; canClean compares junkSize with it.
     */
    long totalSize = 0;

    /**
     * Selected categories count their size minus unselected children; unselected ones count only
     * selected children. Example: A (100, selected) with children of 60 selected and 40 not gives
     * 60, B (50, not selected) with a selected child of 20 gives 20, so junkSize is 80 and
     * totalSize 150. The header shows the selected size and the running text the total.
     */
    private void refreshTotals() {
        totalSize = 0;
        long size = 0;
        for (int i = 0; i < junkAdapter.getGroupCount(); i++) {
            JunkCategoryGroup group = (JunkCategoryGroup) junkAdapter.getGroup(i);
            totalSize += group.size;
            if (group.selected) {
                size += group.size;
                for (int j = 0; j < junkAdapter.getChildrenCount(i); j++) {
                    JunkAppGroup child = (JunkAppGroup) junkAdapter.getChild(i, j);
                    if (!child.selected) {
                        size -= child.size;
                    }
                }
            } else {
                for (int j = 0; j < junkAdapter.getChildrenCount(i); j++) {
                    JunkAppGroup child = (JunkAppGroup) junkAdapter.getChild(i, j);
                    if (child.selected) {
                        size += child.size;
                    }
                }
            }
        }
        junkSize = size;
        if (maxJunkSize < junkSize) {
            maxJunkSize = junkSize;
        }
        String[] memory = MemoryFormatter.formatSizeParts(JunkActivity.this, size);
        sizeText.setText(memory[0]);
        sizeSuffixText.setText(memory[1]);
        runningText.setText(MemoryFormatter.formatSize(JunkActivity.this, totalSize));
        statusText.setText(getString(R.string.junk_total_found));
    }

    private void startExitAnimation() {
        // Each row fades to half and slides one width left over 300 ms, each starting 0.2 of the
        // duration after the previous one; fillAfter keeps the rows there. The end callback opens
        // the next screen, which finishing allows at most once.
        listView.setLayoutAnimation(null);
        AnimationSet animationSet = new AnimationSet(true);
        Animation alpha = new AlphaAnimation(1f, .5f);
        alpha.setDuration(300);
        alpha.setFillAfter(true);
        animationSet.addAnimation(alpha);
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0);
        translate.setDuration(300);
        translate.setFillAfter(true);
        translate.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(translate);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                openAnimActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        LayoutAnimationController layoutController =
                new LayoutAnimationController(animationSet, 0.2f);
        listView.setLayoutAnimation(layoutController);
        listView.startLayoutAnimation();
    }

    private void startEnterAnimation() {
        // The list starts fully transparent, and rows slide in from one width right while fading
        // up from half after a 100 ms offset. The end callback makes the list opaque, ends the
        // scanning state, computes totals and shows the clean button.
        listView.setAlpha(0f);
        listView.setLayoutAnimation(null);
        AnimationSet animationSet = new AnimationSet(true);
        Animation alpha = new AlphaAnimation(.5f, 1f);
        alpha.setDuration(300);
        animationSet.addAnimation(alpha);
        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                1f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0);
        translate.setDuration(300);
        translate.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(translate);
        animationSet.setStartOffset(100);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listView.setAlpha(1f);
                scanning = false;
                refreshTotals();
                cleanButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        LayoutAnimationController layoutController =
                new LayoutAnimationController(animationSet, 0.2f);
        listView.setLayoutAnimation(layoutController);
        listView.startLayoutAnimation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_junk;
    }

    @Override
    protected Toolbar getToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.txt_junk_cleaner);
        return toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate inflates the layout and toolbar first. Listeners are built before the
        // scanner because it receives scanListener at construction.
        super.onCreate(savedInstanceState);

        initScanListeners();

        scanner = new JunkScanner(JunkActivity.this, scanListener);
        scanner.start();
    }

    @Override
    protected void onDestroy() {
        // Releases the loader kept under id_junk_child before the activity is torn down.
        getLoaderManager().destroyLoader(R.id.id_junk_child);
        super.onDestroy();
    }
}
