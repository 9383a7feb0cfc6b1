/*
 * Callback that reports a progress change as a maximum and a current value.
 */
package com.pelmerel.theatre.inter;

public interface OnProgressBarListener {
	public void onProgressChange(int max,int current);
}
