/*
 * Only launch here; androidx's launcher also has unregister.
 */
package androidx.activity.result;

/** Stand-in for androidx.activity's ActivityResultLauncher: launch starts it. */
public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);
}
