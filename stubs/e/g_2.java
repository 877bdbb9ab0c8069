package e;

import android.content.Intent;

import androidx.activity.result.b_2;
import androidx.activity.result.e_2;

import java.util.ArrayList;
import java.util.List;

import c.c_2;

import ui.BaseActivity;

/**
 * Stand-in for the minified androidx compat activity: z registers a result callback and returns
 * the launcher whose result comes back to it.
 */
public class g_2 extends BaseActivity {
    private final List<b_2> callbacks = new ArrayList<>();
    private final List<c_2> contracts = new ArrayList<>();

    public final e_2 z(b_2 callback, final c_2 contract) {
        final int requestCode = callbacks.size();
        callbacks.add(callback);
        contracts.add(contract);
        return new e_2() {
            @Override
            public void f(Intent input) {
                startActivityForResult(contract.a(g_2.this, input), requestCode);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= 0 && requestCode < callbacks.size())
            callbacks.get(requestCode).a(contracts.get(requestCode).c(resultCode, data));
    }
}
