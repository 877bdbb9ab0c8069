package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx RecyclerView: it lays out one row per adapter item in the manager's
 * orientation and rebinds them all when the adapter's observable a is told b (data changed).
 */
public class RecyclerView extends LinearLayout {
    private d_2 adapter;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        setOrientation(layoutManager.orientation);
    }

    public void setAdapter(d_2 adapter) {
        this.adapter = adapter;
        adapter.a.views.add(this);
        bindRows();
    }

    void bindRows() {
        removeAllViews();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            View row = adapter.onCreateRow(this);
            adapter.onBindRow(row, position);
            addView(row);
        }
    }

    /** The minified adapter: a is its observable. */
    public abstract static class d_2 {
        public final Observable a = new Observable();

        public abstract int getItemCount();

        public abstract View onCreateRow(ViewGroup parent);

        public abstract void onBindRow(View row, int position);
    }

    /** The adapter's observable: b tells its views that the data changed. */
    public static final class Observable {
        final List<RecyclerView> views = new ArrayList<>();

        public void b() {
            for (RecyclerView view : views)
                view.bindRows();
        }
    }
}
