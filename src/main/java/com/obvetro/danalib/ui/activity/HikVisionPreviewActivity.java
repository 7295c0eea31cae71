package com.obvetro.danalib.ui.activity;

import android.app.Activity;

public class HikVisionPreviewActivity extends Activity {
}
