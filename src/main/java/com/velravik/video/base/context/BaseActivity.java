package com.velravik.video.base.context;

import android.support.v7.app.AppCompatActivity;

/** The base of the video screens. */
public class BaseActivity extends AppCompatActivity {
}
