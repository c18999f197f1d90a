// Stand-in for uCrop (com.yalantis.ucrop), which no registry serves: a screen without a layout that,
// in onCreate, decodes the source Uri (EXIF rotation applied), centre-crops it to the requested
// aspect ratio, writes it as JPEG to the destination Uri and finishes with RESULT_OK and the output
// Uri in "com.yalantis.ucrop.OutputUri", or with UCrop.RESULT_ERROR and no data. It must be
// declared in the app's manifest.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    /** Longest side the source is decoded at, to bound memory. */
    private static final int MAX_DECODE_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1f);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1f);
        try {
            crop(input, output, ratioX / ratioY);
            // Only the output Uri is returned; the library's result also carries the crop's aspect
            // ratio, width, height and offsets.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Throwable t) {
            // The cause is dropped here, unlike the library, which puts the Throwable in the
            // result for UCrop.getError to read.
            setResult(UCrop.RESULT_ERROR);
        }
        finish();
    }

    private void crop(Uri input, Uri output, float target) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(input);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not a decodable image: " + input);
        }
        int sample = 1;
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        while (longest / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap decoded;
        in = open(input);
        try {
            decoded = BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
        if (decoded == null) {
            throw new IOException("Not a decodable image: " + input);
        }

        int degrees = rotationOf(input);
        Bitmap upright = decoded;
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            upright = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), m, true);
        }

        int w = upright.getWidth();
        int h = upright.getHeight();
        int cropW = w;
        int cropH = h;
        if (w / (float) h > target) {
            cropW = Math.max(1, Math.round(h * target));
        } else {
            cropH = Math.max(1, Math.round(w / target));
        }
        Bitmap cropped = Bitmap.createBitmap(upright, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);

        OutputStream out = openOutput(output);
        try {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("JPEG encoding failed");
            }
        } finally {
            out.close();
        }
    }

    private InputStream open(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("Cannot open " + uri);
        }
        return in;
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            File file = new File(uri.getPath());
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            return new FileOutputStream(file);
        }
        OutputStream out = getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new FileNotFoundException("Cannot write " + uri);
        }
        return out;
    }

    private int rotationOf(Uri uri) {
        try {
            InputStream in = open(uri);
            try {
                return new ExifInterface(in).getRotationDegrees();
            } finally {
                in.close();
            }
        } catch (Throwable t) {
            return 0;
        }
    }
}
