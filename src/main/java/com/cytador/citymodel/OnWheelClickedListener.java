/*
 * Callback interface taking a WheelView and an int item index.
 */
package com.cytador.citymodel;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
