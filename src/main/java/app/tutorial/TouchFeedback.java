/*
 * Gives a view press feedback: touch down starts a fade from full to 0.7 alpha and tints the
 * background, while release or cancel removes the tint. The listener returns false, so the touch
 * is not consumed and the view's own click handling still runs.
 */
package app.tutorial;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

public abstract class TouchFeedback {
    public static void addTouchFeedback(final View button) {
        // One animation instance per view, reused on every press.
        final AlphaAnimation buttonClick = new AlphaAnimation(1.0F, 0.7F);
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any failure, such as a view with no background, is dropped so a touch never
                // throws out of the listener.
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.startAnimation(buttonClick);
                            // Darkens the background while pressed; ACTION_UP or ACTION_CANCEL
                            // clears it again.
                            v.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                            v.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            v.getBackground().clearColorFilter();
                            v.invalidate();

                            break;
                        case MotionEvent.ACTION_CANCEL:
                            v.getBackground().clearColorFilter();
                            v.invalidate();
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            break;
                        }
                    }
                } catch (Exception ex) {

                }
                return false;
            }
        });
    }
}
