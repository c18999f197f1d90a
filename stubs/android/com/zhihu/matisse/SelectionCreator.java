// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: takes the pick options and
// starts the system picker for result. Only the MIME types and the maximum count reach that picker;
// the other options are accepted and ignored.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {

    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // No check here; the library throws IllegalArgumentException for a value below 1.
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    /**
     * Starts ACTION_GET_CONTENT (openable) for the chosen MIME types with startActivityForResult.
     * One type is set as the intent type; several give a common wildcard type plus
     * EXTRA_MIME_TYPES. EXTRA_ALLOW_MULTIPLE is set when more than one item may be picked.
     */
    public void forResult(int requestCode) {
        Activity activity = matisse.getActivity();
        List<String> types = new ArrayList<>();
        for (MimeType t : mimeTypes) {
            types.add(t.toString());
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (types.size() == 1) {
            intent.setType(types.get(0));
        } else {
            intent.setType(commonType(types));
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        // The system picker gets no upper limit, so a result can hold more Uris than
        // maxSelectable; the library's own screen stops at the maximum.
        if (maxSelectable > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w("Matisse", "No picker for " + types, e);
        }
    }

    /** "image/*" when all types are images, likewise for video, else any type. */
    private static String commonType(List<String> types) {
        String prefix = null;
        for (String t : types) {
            String p = t.substring(0, t.indexOf('/'));
            if (prefix == null) {
                prefix = p;
            } else if (!prefix.equals(p)) {
                return "*/*";
            }
        }
        return prefix + "/*";
    }
}
