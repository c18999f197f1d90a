// Stand-in for Luban (top.zibin.luban), which no registry serves: compresses images on a background
// thread. Each image is decoded, scaled so its longest side is at most 1280 px (EXIF rotation
// applied) and written as JPEG into the target dir; files of at most ignoreBy KB are copied as they
// are. onStart, then onSuccess once per file (or onError), arrive on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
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
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreByKb = 100;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            if (path != null) {
                paths.add(path);
            }
            return this;
        }

        /** Accepts paths as String, File or file Uri. */
        public <T> Builder load(List<T> list) {
            if (list != null) {
                for (T item : list) {
                    if (item instanceof File) {
                        paths.add(((File) item).getAbsolutePath());
                    } else if (item instanceof Uri && ((Uri) item).getPath() != null) {
                        paths.add(((Uri) item).getPath());
                    } else if (item != null) {
                        paths.add(item.toString());
                    }
                }
            }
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
            final File dir = targetDir != null && targetDir.length() > 0
                    ? new File(targetDir)
                    : new File(context.getCacheDir(), "luban_disk_cache");
            if (l != null) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    l.onStart();
                } else {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onStart();
                        }
                    });
                }
            }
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
                        if (l == null) {
                            continue;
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
        InputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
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
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
