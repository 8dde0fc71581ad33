/*
 * Enumerates six kinds of shareable content, from plain text to files.
 */
package com.talnevel.sharelib;

public enum ShareType {


    TEXT,
    IMAGE_BITMAP,
    IMAGE_BYTES,
    IMAGE_FILE,
    WEB_URL,
    FILE


}
