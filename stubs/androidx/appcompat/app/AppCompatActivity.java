package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx AppCompatActivity: registerForActivityResult registers a result callback
 * and returns the launcher whose result comes back to it.
 */
public class AppCompatActivity extends Activity {
    private final List<ActivityResultCallback<ActivityResult>> callbacks = new ArrayList<>();
    private final List<ActivityResultContracts.StartActivityForResult> contracts = new ArrayList<>();

    /**
     * Registration is accepted at any time, and the registration order from 0 serves as the
     * request codes. androidx throws IllegalStateException once the activity is started, and it
     * keeps its own codes in a registry.
     */
    public final ActivityResultLauncher<Intent> registerForActivityResult(
            final ActivityResultContracts.StartActivityForResult contract, ActivityResultCallback<ActivityResult> callback) {
        final int requestCode = callbacks.size();
        callbacks.add(callback);
        contracts.add(contract);
        return new ActivityResultLauncher<Intent>() {
            @Override
            public void launch(Intent input) {
                startActivityForResult(contract.createIntent(AppCompatActivity.this, input), requestCode);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= 0 && requestCode < callbacks.size())
            callbacks.get(requestCode).onActivityResult(contracts.get(requestCode).parseResult(resultCode, data));
    }
}
