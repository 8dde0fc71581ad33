/*
 * Callback interface that hands one SharePlatformData value to its implementer.
 */
package com.talnevel.sharelib;

import com.talnevel.sharelib.ui.SharePlatformData;

public interface SharePlatformListener {

    void onSharePlatform(SharePlatformData data);
}
