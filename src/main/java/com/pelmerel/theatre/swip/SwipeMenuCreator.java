/*
 * Callback interface with a single create method that is handed a SwipeMenu to set up.
 */
package com.pelmerel.theatre.swip;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);

}
