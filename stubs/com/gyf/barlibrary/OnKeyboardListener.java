// Stand-in for ImmersionBar's (com.gyf.barlibrary) soft-keyboard callback.
package com.gyf.barlibrary;

public interface OnKeyboardListener {
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
