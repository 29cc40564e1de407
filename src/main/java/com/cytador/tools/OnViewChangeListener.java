/*
 * Callback interface with one method that takes an int orientation.
 */
package com.cytador.tools;

public interface OnViewChangeListener {
	void OnViewChange(int orientation);
}
