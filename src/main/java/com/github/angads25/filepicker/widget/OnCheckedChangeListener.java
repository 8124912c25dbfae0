package com.github.angads25.filepicker.widget;

/**
 * Listener for checked-state changes of a MaterialCheckbox, receiving the box and its new state.
 */
public interface OnCheckedChangeListener {
    /**
     * Called when checked state was changed
     * @param checkBox Checkbox which state was change
     * @param isChecked True if checkbox get selected state, otherwise false
     */
    void onCheckedChanged(MaterialCheckbox checkBox, boolean isChecked);
}
