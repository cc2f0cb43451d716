package com.norretor.junkcleaner;

/**
 * This package's resource ids, under the names the code uses.
 */
public final class AppResources {

    public static final class StringRes {
        public static final int junk_clean_toast_when_0 = R.string.junk_clean_toast_when_0;
        public static final int junk_cleaner_act_title = R.string.junk_cleaner_act_title;
        public static final int junk_loading_section_cache_junk = R.string.junk_loading_section_cache_junk;
        public static final int junk_loading_section_log_cc = R.string.junk_loading_section_log_cc;
        public static final int junk_loading_section_obsolete_apks = R.string.junk_loading_section_obsolete_apks;
        public static final int junk_loading_section_tmp_clean_cc = R.string.junk_loading_section_tmp_clean_cc;
        public static final int junk_scan = R.string.junk_scan;
        public static final int junk_scan_system_cache = R.string.junk_scan_system_cache;
        public static final int junk_system_cache = R.string.junk_system_cache;
        public static final int junk_total_found = R.string.junk_total_found;
        public static final int txt_junk_cleaner = R.string.txt_junk_cleaner;
    }

    public static final class IdRes {
        public static final int bt_clean = R.id.bt_clean;
        public static final int id_junk_child = R.id.id_junk_child;
        public static final int iv_sweeper = R.id.iv_sweeper;
        public static final int junk_child_child_base = R.id.junk_child_child_base;
        public static final int junk_child_group_base = R.id.junk_child_group_base;
        public static final int junk_child_list_check_box = R.id.junk_child_list_check_box;
        public static final int junk_child_list_icon = R.id.junk_child_list_icon;
        public static final int junk_child_list_name = R.id.junk_child_list_name;
        public static final int junk_child_list_size = R.id.junk_child_list_size;
        public static final int junk_clean_expandable_list_view = R.id.junk_clean_expandable_list_view;
        public static final int junk_clean_top_running_text = R.id.junk_clean_top_running_text;
        public static final int junk_clean_top_status = R.id.junk_clean_top_status;
        public static final int junk_clean_top_text_size = R.id.junk_clean_top_text_size;
        public static final int junk_clean_top_text_size_suffix = R.id.junk_clean_top_text_size_suffix;
        public static final int junk_group_list_arrow_icon = R.id.junk_group_list_arrow_icon;
        public static final int junk_group_list_check_box = R.id.junk_group_list_check_box;
        public static final int junk_group_list_name = R.id.junk_group_list_name;
        public static final int junk_group_list_size = R.id.junk_group_list_size;
        public static final int junk_loading_item_complete = R.id.junk_loading_item_complete;
        public static final int junk_loading_item_name = R.id.junk_loading_item_name;
        public static final int junk_loading_item_progress = R.id.junk_loading_item_progress;
        public static final int junk_loading_item_size = R.id.junk_loading_item_size;
        public static final int layout_anim = R.id.layout_anim;
        public static final int rl_icon_anim_root = R.id.rl_icon_anim_root;
        public static final int toolbar = R.id.toolbar;
        public static final int tv_cleaning_anim_size = R.id.tv_cleaning_anim_size;
        public static final int view_bubble = R.id.view_bubble;
        public static final int view_done = R.id.view_done;
    }

    public static final class LayoutRes {
        public static final int activity_junk = R.layout.activity_junk;
        public static final int activity_junk_anim = R.layout.activity_junk_anim;
        public static final int item_junk_child_base = R.layout.item_junk_child_base;
        public static final int item_junk_child_list = R.layout.item_junk_child_list;
        public static final int item_junk_group_loading = R.layout.item_junk_group_loading;
        public static final int item_junk_group_section = R.layout.item_junk_group_section;
        public static final int view_junk_animation = R.layout.view_junk_animation;
    }

    public static final class DrawableRes {
        public static final int btn_closed = R.drawable.btn_closed;
        public static final int btn_opened = R.drawable.btn_opened;
        public static final int ic_arrow_back_white_24dp = R.drawable.ic_arrow_back_white_24dp;
        public static final int junk_cleaner_0 = R.drawable.junk_cleaner_0;
        public static final int junk_cleaner_1 = R.drawable.junk_cleaner_1;
        public static final int junk_cleaner_2 = R.drawable.junk_cleaner_2;
        public static final int junk_cleaner_3 = R.drawable.junk_cleaner_3;
        public static final int junk_cleaner_4 = R.drawable.junk_cleaner_4;
        public static final int junk_cleaner_5 = R.drawable.junk_cleaner_5;
        public static final int junk_cleaner_6 = R.drawable.junk_cleaner_6;
        public static final int junk_cleaner_7 = R.drawable.junk_cleaner_7;
        public static final int junk_cleaner_8 = R.drawable.junk_cleaner_8;
        public static final int junk_system_cache = R.drawable.junk_system_cache;
    }

    public static final class ColorRes {
        public static final int ignore_list_item_deselected_icon = R.color.ignore_list_item_deselected_icon;
        public static final int ignore_list_item_deselected_title = R.color.ignore_list_item_deselected_title;
        public static final int junk_child_item_size_color = R.color.junk_child_item_size_color;
        public static final int junk_child_item_title_color = R.color.junk_child_item_title_color;
    }
}
