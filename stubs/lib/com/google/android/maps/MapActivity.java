/*
 * Stand-in for the Maps add-on (not available here): the activity that hosts a MapView.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
}
