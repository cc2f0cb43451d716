/*
 * Hosts the boost screen. onCreate attaches the controller built by MemoryBooster into the
 * layout_anim container, then looks up the done view and the animation layout. When the attached
 * screen reports that it is hidden, the animation layout is removed and the done view is shown.
 * When the done view's hook ends, the MemoryBooster callback, if one is set, receives
 * onBoostFinished with this activity and false.
 */
package com.norretor.memorybooster.anim;

import android.os.Bundle;
import android.view.View;

import com.norretor.commons.screen.BaseActivity;
import com.norretor.commons.views.EnterCoolHookView;
import com.norretor.memorybooster.BoostCallback;
import com.norretor.memorybooster.MemoryBooster;
import com.norretor.memorybooster.R;

public class MemoryBoostingActivity extends BaseActivity {
    private EnterCoolHookView hookView;
    private View animLayout;

    @Override
    protected int getContainerId() {
        return R.id.layout_anim;

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_memory_boosting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is attached right after super.onCreate. The two view fields are looked up
        // after that, and onScreenHidden later relies on both of them.
        attachController(MemoryBooster.getInstance().createController(this));
        hookView = findViewById(R.id.view_done);
        animLayout = findViewById(R.id.layout_anim);
    }

    // Hides the boost animation and shows the done view.
    private void showDoneView() {
        animLayout.setVisibility(View.GONE);
        hookView.setVisibility(View.VISIBLE);
        hookView.setEnterCoolHookViewListener(new EnterCoolHookView.HookEndListener() {
            @Override
            public void onHookEnd() {
                BoostCallback callback = MemoryBooster.getInstance().getCallback();
                if (callback != null) {
                    // The false flag is passed unchanged from here. A missing callback means the
                    // end of the hook does nothing.
                    callback.onBoostFinished(MemoryBoostingActivity.this, false);
                }
            }
        });
    }

    /**
     * The parent handling runs first, then the switch to the done view. This assumes onCreate has
     * already assigned hookView and animLayout.
     */
    @Override
    public void onScreenHidden() {
        super.onScreenHidden();
        showDoneView();
    }
}
