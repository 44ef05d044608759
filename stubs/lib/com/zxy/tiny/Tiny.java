/*
 * Stand-in for the Tiny image compressor (com.zxy.tiny), which no registry serves here. Decodes the
 * picked image, scales it down to fit the options' size, writes it as a JPEG file in the app's
 * cache folder and calls back on the main thread with the bitmap and the file.
 */
package com.zxy.tiny;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public static class FileCompressOptions {
        public int quality = 76;
        public int maxSize = 1280;
    }

    public FileSource source(Uri uri) {
        return new FileSource(uri);
    }

    public static class FileSource {
        private final Uri uri;
        private FileCompressOptions options = new FileCompressOptions();

        FileSource(Uri uri) {
            this.uri = uri;
        }

        /**
         * Returns this same source; in the real library asFile() hands over to a separate
         * file-compression engine.
         */
        public FileSource asFile() {
            return this;
        }

        public FileSource withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public void compress(final FileWithBitmapCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    String outfile = null;
                    Throwable error = null;
                    try {
                        Context context = application();
                        Bitmap decoded;
                        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                            decoded = BitmapFactory.decodeStream(in);
                        }
                        if (decoded == null) {
                            throw new IllegalArgumentException("not an image: " + uri);
                        }
                        float scale = Math.min(1f, (float) options.maxSize / Math.max(decoded.getWidth(), decoded.getHeight()));
                        bitmap = scale < 1f ? Bitmap.createScaledBitmap(decoded, Math.round(decoded.getWidth() * scale),
                                Math.round(decoded.getHeight() * scale), true) : decoded;
                        File out = new File(context.getCacheDir(), "tiny-" + System.currentTimeMillis() + ".jpg");
                        try (OutputStream os = new FileOutputStream(out)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, os);
                        }
                        outfile = out.getAbsolutePath();
                    } catch (Exception e) {
                        error = e;
                    }
                    final boolean ok = error == null;
                    final Bitmap result = bitmap;
                    final String file = outfile;
                    final Throwable t = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(ok, result, file, t);
                        }
                    });
                }
            }).start();
        }
    }

    /** The running application, as the real library keeps it after its init call. */
    private static Context application() throws Exception {
        return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
