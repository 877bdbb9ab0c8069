package androidx.activity.result;

/** Stand-in for the minified androidx.activity ActivityResultCallback. */
public interface b_2 {
    void a(a_2 result);
}
