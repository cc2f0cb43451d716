/*
 * Lets tests fake per-uid cache sizes: queryStatsForUid builds a new StorageStats whose cacheBytes
 * is read from CACHE_BYTES.
 */
package com.norretor.junkcleaner;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Answers queryStatsForUid, which Robolectric leaves unshadowed, with the cache bytes a test sets
 * for a uid (0 for any other).
 */
@Implements(StorageStatsManager.class)
public class ShadowCacheStats {

    /**
     * Static and keyed by uid, so entries stay for every later test in the same JVM until removed.
     */
    static final Map<Integer, Long> CACHE_BYTES = new HashMap<>();

    @Implementation
    protected StorageStats queryStatsForUid(UUID storageUuid, int uid) {
        StorageStats stats = new StorageStats();
        Long bytes = CACHE_BYTES.get(uid);
        // Unboxing a missing entry would throw NullPointerException, so an unknown uid reads as 0
        // bytes.
        stats.cacheBytes = bytes == null ? 0 : bytes;
        return stats;
    }
}
