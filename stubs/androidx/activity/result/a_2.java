package androidx.activity.result;

import android.content.Intent;

/** Stand-in for the minified androidx.activity ActivityResult: a the result code, b the data. */
public final class a_2 {
    public final int a;
    public final Intent b;

    public a_2(int resultCode, Intent data) {
        a = resultCode;
        b = data;
    }
}
