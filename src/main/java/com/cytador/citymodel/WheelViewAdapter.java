package com.cytador.citymodel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface.
 */
public interface WheelViewAdapter {

    /**
     * Gets items count
     * 
     * @return the count of wheel items
     */
    int getItemsCount();
    
	/**
	 * Gets a view for an item in the wheel
	 * 
	 * @param index the item index
	 * @param cachedView the old view or null
	 * @param parent the parent view
	 * @return the wheel item text view
	 */
	View getItem(int index, View cachedView, ViewGroup parent);
	
	/**
	 * Gets an empty view to be shown if wheel is cyclic
	 * 
	 * @param cachedView the old view or null
	 * @param parent the parent view
	 * @return the empty item view
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);
	
    /**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the object that gets notified when the data set changes.
	 */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * 
	 * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
