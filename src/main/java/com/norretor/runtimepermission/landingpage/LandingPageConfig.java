/*
 * Holds the landing page options: the layout resource (0 selects the default layout), the display
 * mode (DIALOG by default), cancel and deduplication flags that all default to true, and a daily
 * gate. Only the mode has a setter here.
 */
package com.norretor.runtimepermission.landingpage;

public class LandingPageConfig {
    private int layoutRes;
    private LandingPageType mode = LandingPageType.DIALOG;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private boolean deduplicate = true;

    private DailyShowGate gate;

    public int getLayoutRes() {
        return layoutRes;
    }

    public LandingPageType getMode() {
        return mode;
    }

    public LandingPageConfig setMode(LandingPageType mode) {
        this.mode = mode;
        return this;
    }

    public DailyShowGate getGate() {
        // Created on first access and reused afterwards; the default gate's hooks do nothing.
        if (gate == null) {
            gate = new DailyShowGate() {
            };
        }

        return gate;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public boolean isDeduplicated() {
        return deduplicate;
    }
}
