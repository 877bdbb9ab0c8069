package androidx.core.content;

import android.content.Context;
import android.content.res.ColorStateList;

/** Stand-in for androidx.core's ContextCompat: a colour state list from a resource id. */
public final class ContextCompat {
    private ContextCompat() {
    }

    /**
     * Calls Context.getColorStateList, which exists from API 23; androidx also serves older
     * levels.
     */
    public static ColorStateList getColorStateList(Context context, int id) {
        return context.getColorStateList(id);
    }
}
