/*
 * Maps each Android permission name to an icon drawable, a title, a description and a
 * special-access flag. Every constant overrides the four abstract methods, and constants in the
 * same group share icon and title but name their own description resource. fromPermission finds a
 * constant by exact string match and falls back to the first declared constant. isSpecialAccess
 * returns true for SYSTEM_ALERT_WINDOW, WRITE_SETTINGS, NOTIFICATION_ACCESS, ACCESSIBILITY and
 * PACKAGE_USAGE_STATS, and false for every other constant.
 */
package com.norretor.runtimepermission.model;

import android.content.Context;
import android.text.TextUtils;

import com.norretor.runtimepermission.R;

/**
 * Declaration order matters. fromPermission returns the first constant for unmatched input, so
 * placing a new constant before READ_CALENDAR would change that fallback.
 */
public enum PermissionType {
    /**
     * Calendar group, first constant. It is also the result fromPermission gives for unknown or
     * null strings.
     */
    READ_CALENDAR("android.permission.READ_CALENDAR") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_calendar;
        }

        @Override
        public String getTitle(Context context) {
            // Resolved through the given context, so the title follows that context's locale; a
            // null context throws here.
            return context.getString(R.string.rtp_title_calendar);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_read_calendar);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * Same icon and title as READ_CALENDAR; only the description resource differs.
     */
    WRITE_CALENDAR("android.permission.WRITE_CALENDAR") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_calendar;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_calendar);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_write_calendar);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },

    /**
     * Camera forms a group of one with its own icon, title and description.
     */
    CAMERA("android.permission.CAMERA") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_camera;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_camera);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_camera);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },

    /**
     * Contacts group: READ_CONTACTS, WRITE_CONTACTS and GET_ACCOUNTS share the contact icon and
     * the contacts title.
     */
    READ_CONTACTS("android.permission.READ_CONTACTS") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_contact;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_contacts);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_read_contacts);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    WRITE_CONTACTS("android.permission.WRITE_CONTACTS") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_contact;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_contacts);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_write_contacts);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * The accounts permission is shown under the contacts icon and title; only its description
     * sets it apart.
     */
    GET_ACCOUNTS("android.permission.GET_ACCOUNTS") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_contact;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_contacts);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_get_accounts);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },

    /**
     * Location group: fine and coarse location share icon and title, and differ only in their
     * description resource.
     */
    ACCESS_FINE_LOCATION("android.permission.ACCESS_FINE_LOCATION") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_location;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_location);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_access_fine_location);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    ACCESS_COARSE_LOCATION("android.permission.ACCESS_COARSE_LOCATION") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_location;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_location);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_access_coarse_location);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },

    /**
     * The microphone group has this single constant.
     */
    RECORD_AUDIO("android.permission.RECORD_AUDIO") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_microphone;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_microphone);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_record_audio);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },

    /**
     * Phone group: the nine constants from READ_PHONE_STATE to PROCESS_OUTGOING_CALLS share the
     * phone icon and the phone title.
     */
    READ_PHONE_STATE("android.permission.READ_PHONE_STATE") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_phone;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_phone);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_read_phone_state);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    READ_PHONE_NUMBERS("android.permission.READ_PHONE_NUMBERS") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_phone;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_phone);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_read_phone_numbers);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * Calling is shown with the same phone icon and title as phone-state access.
     */
    CALL_PHONE("android.permission.CALL_PHONE") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_phone;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_phone);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_call_phone);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    ANSWER_PHONE_CALLS("android.permission.ANSWER_PHONE_CALLS") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_phone;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_phone);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_answer_phone_calls);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * Call-log read and write also belong to the phone group, not to a separate call-log group.
     */
    READ_CALL_LOG("android.permission.READ_CALL_LOG") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_phone;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_phone);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_read_call_log);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    WRITE_CALL_LOG("android.permission.WRITE_CALL_LOG") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_phone;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_phone);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_write_call_log);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * This permission string uses the com.android.voicemail prefix. Because fromPermission
     * compares full strings, "android.permission.ADD_VOICEMAIL" would not match and would yield
     * READ_CALENDAR.
     */
    ADD_VOICEMAIL("com.android.voicemail.permission.ADD_VOICEMAIL") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_phone;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_phone);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_add_voicemail);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * SIP use is grouped under the phone icon and title.
     */
    USE_SIP("android.permission.USE_SIP") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_phone;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_phone);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_use_sip);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * Last constant of the phone group.
     */
    PROCESS_OUTGOING_CALLS("android.permission.PROCESS_OUTGOING_CALLS") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_phone;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_phone);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_process_outgoing_calls);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },

    /**
     * The sensors group has this single constant.
     */
    BODY_SENSORS("android.permission.BODY_SENSORS") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_sensor;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_sensors);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_body_sensors);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },

    /**
     * SMS group: SEND_SMS, RECEIVE_SMS, READ_SMS, RECEIVE_WAP_PUSH and RECEIVE_MMS share the SMS
     * icon and title.
     */
    SEND_SMS("android.permission.SEND_SMS") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_sms;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_sms);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_send_sms);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    RECEIVE_SMS("android.permission.RECEIVE_SMS") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_sms;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_sms);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_receive_sms);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    READ_SMS("android.permission.READ_SMS") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_sms;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_sms);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_read_sms);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * WAP push and the MMS constant below are shown under the SMS icon and title.
     */
    RECEIVE_WAP_PUSH("android.permission.RECEIVE_WAP_PUSH") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_sms;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_sms);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_receive_wap_push);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    RECEIVE_MMS("android.permission.RECEIVE_MMS") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_sms;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_sms);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_receive_mms);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },

    /**
     * Storage group: read and write share icon and title and differ by description.
     */
    READ_EXTERNAL_STORAGE("android.permission.READ_EXTERNAL_STORAGE") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_storage;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_storage);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_read_external_storage);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },

    WRITE_EXTERNAL_STORAGE("android.permission.WRITE_EXTERNAL_STORAGE") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_storage;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_storage);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_write_external_storage);
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },

    /**
     * First of the five special-access constants, all declared last.
     */
    SYSTEM_ALERT_WINDOW("android.permission.SYSTEM_ALERT_WINDOW") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_system_alert_window;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_system_alert_window);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_system_alert_window);
        }

        @Override
        public boolean isSpecialAccess() {
            // True marks this constant as special access rather than a runtime permission like the
            // constants above.
            return true;
        }
    },

    /**
     * Special access; it has its own icon and title, unlike the grouped runtime permissions.
     */
    WRITE_SETTINGS("android.permission.WRITE_SETTINGS") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_write_setting;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_write_setting);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_write_setting);
        }

        @Override
        public boolean isSpecialAccess() {
            return true;
        }
    },

    /**
     * The constant's name differs from its permission string: lookups must pass the
     * BIND_NOTIFICATION_LISTENER_SERVICE string, not the constant's name.
     */
    NOTIFICATION_ACCESS("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_notification_access;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_notification_access);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_notification_access);
        }

        @Override
        public boolean isSpecialAccess() {
            return true;
        }
    },
    /**
     * Looked up by the BIND_ACCESSIBILITY_SERVICE string, not by a name matching the constant.
     */
    ACCESSIBILITY("android.permission.BIND_ACCESSIBILITY_SERVICE") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_accessibility;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_accessibility);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_accessibility);
        }

        @Override
        public boolean isSpecialAccess() {
            return true;
        }
    },
    /**
     * Last declared constant; special access.
     */
    PACKAGE_USAGE_STATS("android.permission.PACKAGE_USAGE_STATS") {
        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_package_usage_stats;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_usage_stats);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_usage_stats);
        }

        @Override
        public boolean isSpecialAccess() {
            return true;
        }
    };

    /**
     * The exact string that fromPermission matches. It is assigned only in the constructor and is
     * non-null for every constant.
     */
    private String permission;

    PermissionType(String permission) {
        this.permission = permission;
    }

    /**
     * Scans the constants in declaration order and returns the first whose string equals the
     * argument. "android.permission.CAMERA" gives CAMERA, while "x" or null gives READ_CALENDAR,
     * so callers cannot tell an unknown string from READ_CALENDAR.
     */
    public static PermissionType fromPermission(String permissionString) {
        PermissionType[] values = values();
        for (PermissionType value : values) {
            // TextUtils.equals accepts null. Since no stored string is null, a null argument never
            // matches and ends in the fallback.
            if (TextUtils.equals(permissionString, value.permission)) {
                return value;
            }
        }
        return values[0];
    }

    /**
     * True for the five constants from SYSTEM_ALERT_WINDOW to PACKAGE_USAGE_STATS, false for all
     * the others.
     */
    public abstract boolean isSpecialAccess();

    /**
     * Drawable resource id; constants in one group return the same id.
     */
    public abstract int getIconRes();

    /**
     * Localized title from the context's resources; shared within a group, such as the phone title
     * for all nine phone constants.
     */
    public abstract String getTitle(Context context);

    /**
     * Localized description. Each constant names its own string resource, which is what sets apart
     * constants that share a group.
     */
    public abstract String getDescription(Context context);
}
