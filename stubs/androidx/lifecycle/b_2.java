package androidx.lifecycle;

/** Stand-in for the minified androidx.lifecycle lifecycle observer; g is "the app came to the foreground". */
public interface b_2 {
    void a(k_2 owner);

    void b(k_2 owner);

    void c(k_2 owner);

    void f(k_2 owner);

    void g(k_2 owner);

    void h(k_2 owner);
}
