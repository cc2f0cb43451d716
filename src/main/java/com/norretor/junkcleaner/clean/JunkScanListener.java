package com.norretor.junkcleaner.clean;

import com.norretor.junkcleaner.model.JunkItem;

/**
 * Progress callbacks; size is the 1-based count of packages handled, not bytes.
 */
public interface JunkScanListener {
    void onItemScanned(JunkItem cache, int size);
    void onScanFailed();
}
