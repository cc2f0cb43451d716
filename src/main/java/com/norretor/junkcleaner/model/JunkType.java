/*
 * Kinds of junk, used as the type of a category section or group.
 */
package com.norretor.junkcleaner.model;

public enum JunkType {
    CACHE_JUNK,
    OBSOLETE_APK,
    LOG_FILE,
    TMP_FILE
}
