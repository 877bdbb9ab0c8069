package androidx.activity.result;

import android.content.Intent;

/** Stand-in for the minified androidx.activity ActivityResultLauncher: f launches. */
public abstract class e_2 {
    public abstract void f(Intent input);
}
