/*
 * Stand-in for the colorpicker library, which no registry here serves: the picker dialog's
 * positive button hands the picked colour to this listener.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
