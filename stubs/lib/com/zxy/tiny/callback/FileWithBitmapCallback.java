/*
 * Stand-in for Tiny's FileWithBitmapCallback (see Tiny).
 */
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface FileWithBitmapCallback {
    void callback(boolean isSuccess, Bitmap bitmap, String outfile, Throwable t);
}
