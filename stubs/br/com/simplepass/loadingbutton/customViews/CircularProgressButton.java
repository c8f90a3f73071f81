/*
 * Stand-in for CircularProgressButton of br.com.simplepass:loading-button-android, which no
 * registry here serves: only the members the app calls. Instead of morphing into a spinner it
 * shows "Please wait..." while animating and gets its own text back on revert.
 */
package br.com.simplepass.loadingbutton.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CircularProgressButton extends AppCompatButton {

    private CharSequence idleText;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        if (idleText == null) idleText = getText();
        setText("Please wait...");
    }

    public void stopAnimation() {
        // The progress text stays until revertAnimation, as the library's spinner stays until then.
    }

    public void revertAnimation() {
        if (idleText != null) setText(idleText);
        idleText = null;
    }
}
