/*
 * Declares the callback used to report that an item's checkbox was clicked.
 */
package com.github.angads25.filepicker.controller;

public interface NotifyItemChecked {
	
	public void notifyCheckBoxIsClicked();

}
