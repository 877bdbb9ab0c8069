/*
 * Sets the button invisible when run; INVISIBLE keeps its layout space, so nearby views do not
 * shift once the fade-out ends.
 */
package callbacks;

import android.view.View;

import com.google.android.material.button.MaterialButton;

/** Hides the button when its fade-out ends. */
public final class EndActionRunnable implements Runnable {
    private final MaterialButton button;

    public EndActionRunnable(MaterialButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.setVisibility(View.INVISIBLE);
    }
}
