/*
 * Stand-in for the colorpicker library, which no registry here serves: told of each colour the
 * user touches in the picker.
 */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
