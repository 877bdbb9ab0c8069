package androidx.lifecycle;

/** Stand-in for the minified androidx.lifecycle LifecycleOwner. */
public interface k_2 {
}
