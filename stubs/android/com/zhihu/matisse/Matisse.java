// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: picking goes through the
// system picker (Intent.ACTION_GET_CONTENT), and obtainResult reads the Uris it returns.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return activity;
    }

    /**
     * The Uris in a picker result: the clip data items when present, else the data Uri. Never
     * null.
     */
    public static List<Uri> obtainResult(Intent data) {
        // The library reads a list of Uris from its own result extra; here the system picker's
        // clip data or data Uri is read instead.
        List<Uri> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ClipData clip = data.getClipData();
        if (clip != null && clip.getItemCount() > 0) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    result.add(uri);
                }
            }
            if (!result.isEmpty()) {
                return result;
            }
        }
        if (data.getData() != null) {
            result.add(data.getData());
        }
        return result;
    }
}
