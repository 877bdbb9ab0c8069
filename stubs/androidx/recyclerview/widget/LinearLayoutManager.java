package androidx.recyclerview.widget;

/** Stand-in for androidx LinearLayoutManager: rows in one line, 0 horizontal, 1 vertical. */
public class LinearLayoutManager {
    final int orientation;

    public LinearLayoutManager(int orientation) {
        this.orientation = orientation;
    }
}
