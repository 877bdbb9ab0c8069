package c0;

import android.content.Context;
import android.content.res.ColorStateList;

/** Stand-in for the minified androidx.core ContextCompat/AppCompatResources colour lookup. */
public final class a_2 {
    private a_2() {
    }

    public static ColorStateList c(Context context, int id) {
        return context.getColorStateList(id);
    }
}
