// Stand-in for com.zhy.autolayout's AutoLayoutActivity: an AppCompatActivity; the library's
// swapping of layouts for auto-scaling ones is left out, views keep their own sizes.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
