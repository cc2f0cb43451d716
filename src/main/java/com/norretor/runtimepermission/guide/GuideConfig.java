/*
 * Holds the display options for the guide toast. The nested Builder starts with defaults, and
 * build() hands it to the private constructor, which copies each field. GuideToast reads the
 * getters: a null colour or resource, or an empty string, makes it keep the layout's own look or
 * fall back to the app's label and icon. The Builder's only setter is setScrollable, so every
 * other field keeps its Builder default.
 */
package com.norretor.runtimepermission.guide;

import android.graphics.drawable.Drawable;

public final class GuideConfig {
    private String title;
    /**
     * Null means GuideToast leaves the title colour from the layout, because it only calls
     * setTextColor when this is non-null.
     */
    private Integer titleColor;
    private String description;
    private Integer descriptionColor;
    /**
     * In GuideToast this takes precedence over iconDrawable; the drawable is used only when this
     * is null.
     */
    private Integer iconResId;
    private Integer backgroundResId;
    private Drawable iconDrawable;
    /**
     * Empty here makes GuideToast read the application label from the PackageManager instead.
     */
    private String appName;
    private boolean scrollable;

    /**
     * Copies every builder field, so later changes to that Builder do not reach this instance; the
     * Drawable is shared by reference.
     */
    private GuideConfig(final Builder builder) {
        this.title = builder.title;
        this.titleColor = builder.titleColor;
        this.description = builder.description;
        this.descriptionColor = builder.descriptionColor;
        this.iconResId = builder.iconResId;
        this.backgroundResId = builder.backgroundResId;
        this.iconDrawable = builder.iconDrawable;
        this.appName = builder.appName;
        this.scrollable = builder.scrollable;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTitleColor() {
        return titleColor;
    }

    public String getDescription() {
        return description;
    }

    public Integer getDescriptionColor() {
        return descriptionColor;
    }

    public Integer getIconResId() {
        return iconResId;
    }

    public Integer getBackgroundResId() {
        return backgroundResId;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    /**
     * Defaults are empty strings for the texts, null for colours and icons, and true for
     * scrollable.
     */
    public static class Builder {
        private String title = "";
        private Integer titleColor = null;
        private String description = "";
        private Integer descriptionColor = null;
        private Integer iconResId = null;
        private Integer backgroundResId = null;
        private Drawable iconDrawable = null;
        private String appName = "";
        /**
         * True selects the sliding-list animation and the scroll message, which has the app name
         * formatted into it.
         */
        private boolean scrollable = true;

        public Builder setScrollable(boolean scrollable) {
            this.scrollable = scrollable;
            return this;
        }

        public GuideConfig build() {
            return new GuideConfig(this);
        }
    }
}
