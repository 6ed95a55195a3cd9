/*
 * Maps an integer notification to a hook: -1 calls onStop whatever isActive says, while 1 calls
 * onStart and 0 calls onResume only when isActive is true. A null argument or any other value does
 * nothing. Subclasses override the empty hooks.
 */
package com.example.m.listener;

import java.util.Observable;
import java.util.Observer;

public class ValueObserver implements Observer {

    @Override
    public void update(Observable o, Object arg) {
        if (arg != null) {
            // The argument is parsed from its string form, so a boxed Integer and a numeric String
            // both work, and text that is not an integer makes Integer.valueOf throw
            // NumberFormatException.
            int newVal = Integer.valueOf(arg.toString());
            if (newVal == -1) {
                onStop();
            } else if (isActive()) {
                if (newVal == 1) {
                    onStart();
                } else if (newVal == 0) {
                    onResume();
                }
            }
        }
    }

    protected void onStop() {
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected boolean isActive() {
        return true;
    }
}
