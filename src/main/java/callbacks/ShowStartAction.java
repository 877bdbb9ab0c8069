/*
 * Makes the button visible when run, so at the start of a fade-in it is shown while its alpha
 * rises.
 */
package callbacks;

import android.view.View;

import com.google.android.material.button.MaterialButton;

/** Shows the button when its fade-in starts. */
public final class ShowStartAction implements Runnable {
    private final MaterialButton button;

    public ShowStartAction(MaterialButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.setVisibility(View.VISIBLE);
    }
}
