package ui;

import android.app.Activity;

/** Base of the app's screens; MyApplication.openUrl starts its browser intent from one. */
public class BaseActivity extends Activity {
}
