package com.norretor.runtimepermission;

/**
 * Resource ids of this library under the names its code uses.
 */
public final class ResIds {
    public static final class StringRes {
        public static final int rtp_description_access_coarse_location = R.string.rtp_description_access_coarse_location;
        public static final int rtp_description_access_fine_location = R.string.rtp_description_access_fine_location;
        public static final int rtp_description_accessibility = R.string.rtp_description_accessibility;
        public static final int rtp_description_add_voicemail = R.string.rtp_description_add_voicemail;
        public static final int rtp_description_answer_phone_calls = R.string.rtp_description_answer_phone_calls;
        public static final int rtp_description_body_sensors = R.string.rtp_description_body_sensors;
        public static final int rtp_description_call_phone = R.string.rtp_description_call_phone;
        public static final int rtp_description_camera = R.string.rtp_description_camera;
        public static final int rtp_description_get_accounts = R.string.rtp_description_get_accounts;
        public static final int rtp_description_notification_access = R.string.rtp_description_notification_access;
        public static final int rtp_description_process_outgoing_calls = R.string.rtp_description_process_outgoing_calls;
        public static final int rtp_description_read_calendar = R.string.rtp_description_read_calendar;
        public static final int rtp_description_read_call_log = R.string.rtp_description_read_call_log;
        public static final int rtp_description_read_contacts = R.string.rtp_description_read_contacts;
        public static final int rtp_description_read_external_storage = R.string.rtp_description_read_external_storage;
        public static final int rtp_description_read_phone_numbers = R.string.rtp_description_read_phone_numbers;
        public static final int rtp_description_read_phone_state = R.string.rtp_description_read_phone_state;
        public static final int rtp_description_read_sms = R.string.rtp_description_read_sms;
        public static final int rtp_description_receive_mms = R.string.rtp_description_receive_mms;
        public static final int rtp_description_receive_sms = R.string.rtp_description_receive_sms;
        public static final int rtp_description_receive_wap_push = R.string.rtp_description_receive_wap_push;
        public static final int rtp_description_record_audio = R.string.rtp_description_record_audio;
        public static final int rtp_description_send_sms = R.string.rtp_description_send_sms;
        public static final int rtp_description_system_alert_window = R.string.rtp_description_system_alert_window;
        public static final int rtp_description_usage_stats = R.string.rtp_description_usage_stats;
        public static final int rtp_description_use_sip = R.string.rtp_description_use_sip;
        public static final int rtp_description_write_calendar = R.string.rtp_description_write_calendar;
        public static final int rtp_description_write_call_log = R.string.rtp_description_write_call_log;
        public static final int rtp_description_write_contacts = R.string.rtp_description_write_contacts;
        public static final int rtp_description_write_external_storage = R.string.rtp_description_write_external_storage;
        public static final int rtp_description_write_setting = R.string.rtp_description_write_setting;
        public static final int rtp_guide_message_scroll = R.string.rtp_guide_message_scroll;
        public static final int rtp_guide_message_unscroll = R.string.rtp_guide_message_unscroll;
        public static final int rtp_guide_switch_off = R.string.rtp_guide_switch_off;
        public static final int rtp_guide_switch_on = R.string.rtp_guide_switch_on;
        public static final int rtp_ldp_title_function = R.string.rtp_ldp_title_function;
        public static final int rtp_ldp_title_permission = R.string.rtp_ldp_title_permission;
        public static final int rtp_rationale_dialog_message = R.string.rtp_rationale_dialog_message;
        public static final int rtp_rationale_dialog_negative = R.string.rtp_rationale_dialog_negative;
        public static final int rtp_rationale_dialog_positive = R.string.rtp_rationale_dialog_positive;
        public static final int rtp_rationale_dialog_title = R.string.rtp_rationale_dialog_title;
        public static final int rtp_setting_dialog_body = R.string.rtp_setting_dialog_body;
        public static final int rtp_setting_dialog_negative = R.string.rtp_setting_dialog_negative;
        public static final int rtp_setting_dialog_positive = R.string.rtp_setting_dialog_positive;
        public static final int rtp_setting_dialog_title = R.string.rtp_setting_dialog_title;
        public static final int rtp_title_accessibility = R.string.rtp_title_accessibility;
        public static final int rtp_title_calendar = R.string.rtp_title_calendar;
        public static final int rtp_title_camera = R.string.rtp_title_camera;
        public static final int rtp_title_contacts = R.string.rtp_title_contacts;
        public static final int rtp_title_location = R.string.rtp_title_location;
        public static final int rtp_title_microphone = R.string.rtp_title_microphone;
        public static final int rtp_title_notification_access = R.string.rtp_title_notification_access;
        public static final int rtp_title_phone = R.string.rtp_title_phone;
        public static final int rtp_title_sensors = R.string.rtp_title_sensors;
        public static final int rtp_title_sms = R.string.rtp_title_sms;
        public static final int rtp_title_storage = R.string.rtp_title_storage;
        public static final int rtp_title_system_alert_window = R.string.rtp_title_system_alert_window;
        public static final int rtp_title_usage_stats = R.string.rtp_title_usage_stats;
        public static final int rtp_title_write_setting = R.string.rtp_title_write_setting;
    }

    public static final class IdRes {
        public static final int app_icon = R.id.app_icon;
        public static final int first_item_1 = R.id.first_item_1;
        public static final int first_item_2 = R.id.first_item_2;
        public static final int first_item_3 = R.id.first_item_3;
        public static final int first_item_4 = R.id.first_item_4;
        public static final int iv_app_icon = R.id.iv_app_icon;
        public static final int iv_finger = R.id.iv_finger;
        public static final int iv_icon = R.id.iv_icon;
        public static final int iv_toggle = R.id.iv_toggle;
        public static final int last_item_1 = R.id.last_item_1;
        public static final int last_item_2 = R.id.last_item_2;
        public static final int last_item_3 = R.id.last_item_3;
        public static final int last_item_4 = R.id.last_item_4;
        public static final int layout_content = R.id.layout_content;
        public static final int layout_list = R.id.layout_list;
        public static final int ldp_view_close = R.id.ldp_view_close;
        public static final int ldp_view_enable = R.id.ldp_view_enable;
        public static final int rv_body = R.id.rv_body;
        public static final int tv_app_name = R.id.tv_app_name;
        public static final int tv_des = R.id.tv_des;
        public static final int tv_description = R.id.tv_description;
        public static final int tv_status = R.id.tv_status;
        public static final int tv_title = R.id.tv_title;
    }

    public static final class LayoutRes {
        public static final int rtp_activity_landing_page = R.layout.rtp_activity_landing_page;
        public static final int rtp_dialog_guide_special_setting = R.layout.rtp_dialog_guide_special_setting;
        public static final int rtp_dialog_landing_page = R.layout.rtp_dialog_landing_page;
        public static final int rtp_item_permission = R.layout.rtp_item_permission;
    }

    public static final class DrawableRes {
        public static final int rtp_guide_ic_switch_off = R.drawable.rtp_guide_ic_switch_off;
        public static final int rtp_guide_ic_switch_on = R.drawable.rtp_guide_ic_switch_on;
        public static final int rtp_vector_accessibility = R.drawable.rtp_vector_accessibility;
        public static final int rtp_vector_calendar = R.drawable.rtp_vector_calendar;
        public static final int rtp_vector_camera = R.drawable.rtp_vector_camera;
        public static final int rtp_vector_contact = R.drawable.rtp_vector_contact;
        public static final int rtp_vector_location = R.drawable.rtp_vector_location;
        public static final int rtp_vector_microphone = R.drawable.rtp_vector_microphone;
        public static final int rtp_vector_notification_access = R.drawable.rtp_vector_notification_access;
        public static final int rtp_vector_package_usage_stats = R.drawable.rtp_vector_package_usage_stats;
        public static final int rtp_vector_phone = R.drawable.rtp_vector_phone;
        public static final int rtp_vector_sensor = R.drawable.rtp_vector_sensor;
        public static final int rtp_vector_sms = R.drawable.rtp_vector_sms;
        public static final int rtp_vector_storage = R.drawable.rtp_vector_storage;
        public static final int rtp_vector_system_alert_window = R.drawable.rtp_vector_system_alert_window;
        public static final int rtp_vector_write_setting = R.drawable.rtp_vector_write_setting;
    }
}
