/*
 * Shows the activity_video_show layout and nothing else; it keeps no state and reads no intent
 * extras.
 */
package com.fy.scenic.scenicmanager;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fy.scenic.R;

public class VideoShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_show);
    }
}
