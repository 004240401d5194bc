package com.SolleNor;

import android.app.Activity;

// SKELETON: behaviour comes with its issue.
public class BgEraserActivity extends Activity {
}
