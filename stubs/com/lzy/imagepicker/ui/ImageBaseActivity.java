package com.lzy.imagepicker.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for ImagePicker's base screen of its picker activities.
 */
public class ImageBaseActivity extends AppCompatActivity {
}
