package com.norretor.junkcleaner.clean;

import com.norretor.junkcleaner.model.JunkItem;

/**
 * Progress callbacks; count is the 1-based count of packages handled.
 */
public interface JunkScanListener {
    void onItemScanned(JunkItem item, int count);
    void onScanFailed();
}
