// Stand-in for Luban (top.zibin.luban), which no registry serves: compresses images on a background
// thread. Each image is decoded, scaled so its longest side is at most 1280 px (EXIF rotation
// applied) and written as JPEG into the target dir; files of at most ignoreBy KB are copied as they
// are. onStart comes at once (launch is called on the main thread), then onSuccess once per file
// (or onError) is posted to the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 75;
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final List<String> paths = new ArrayList<>();
        private int ignoreByKb = 100;
        private String targetDir;
        private OnCompressListener listener;

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        public Builder load(List<String> list) {
            paths.addAll(list);
            return this;
        }

        public Builder ignoreBy(int sizeKb) {
            this.ignoreByKb = sizeKb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final OnCompressListener l = listener;
            final List<String> files = new ArrayList<>(paths);
            final int ignoreBy = ignoreByKb;
            // A null targetDir throws a NullPointerException here, before onStart; Luban then
            // writes into a dir under the app's cache, from the context that with ignores in this
            // stub.
            final File dir = new File(targetDir);
            // Here onStart comes once per launch, called directly, even for an empty list; Luban
            // posts it once per image, reports an empty list to onError, and skips callbacks when
            // no listener is set, where this stub throws.
            l.onStart();
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (String path : files) {
                        File out = null;
                        Throwable error = null;
                        try {
                            out = compress(new File(path), dir, ignoreBy);
                        } catch (Throwable t) {
                            error = t;
                        }
                        final File result = out;
                        final Throwable failure = error;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (failure != null) {
                                    l.onError(failure);
                                } else {
                                    l.onSuccess(result);
                                }
                            }
                        });
                    }
                }
            }, "Luban-compress");
            worker.setDaemon(true);
            worker.start();
        }
    }

    static File compress(File source, File dir, int ignoreByKb) throws IOException {
        if (!source.isFile()) {
            throw new FileNotFoundException("No image file at " + source.getPath());
        }
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("Cannot create target dir " + dir.getPath());
        }
        String stamp = System.currentTimeMillis() + "_" + COUNTER.incrementAndGet();
        // Small files are copied to a new file in the target dir; Luban returns the source file
        // itself for them.
        if (source.length() <= ignoreByKb * 1024L) {
            String name = source.getName();
            int dot = name.lastIndexOf('.');
            String ext = dot >= 0 ? name.substring(dot) : ".jpg";
            File copy = new File(dir, stamp + ext);
            copy(source, copy);
            return copy;
        }

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(source, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not a decodable image: " + source.getPath());
        }
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        // Luban picks the sample size by its own rules, not by a fixed 1280 px side.
        while (longest / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = decode(source, opts);
        if (bitmap == null) {
            throw new IOException("Not a decodable image: " + source.getPath());
        }

        Matrix matrix = new Matrix();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int side = Math.max(w, h);
        if (side > MAX_SIDE) {
            float scale = MAX_SIDE / (float) side;
            matrix.postScale(scale, scale);
        }
        int degrees = rotationOf(source);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        Bitmap scaled = bitmap;
        if (!matrix.isIdentity()) {
            scaled = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }

        File out = new File(dir, stamp + ".jpg");
        OutputStream os = new FileOutputStream(out);
        try {
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os)) {
                throw new IOException("JPEG encoding failed for " + source.getPath());
            }
        } finally {
            os.close();
            if (scaled != bitmap) {
                scaled.recycle();
            }
            bitmap.recycle();
        }
        return out;
    }

    private static Bitmap decode(File file, BitmapFactory.Options opts) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }

    private static int rotationOf(File file) {
        try {
            ExifInterface exif = new ExifInterface(file.getPath());
            return exif.getRotationDegrees();
        } catch (Throwable t) {
            return 0;
        }
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
