package com.pelmerel.theatre.inter;

public interface OnTheatreFile {
	/**
	 * Reports a file at a position with its playback progress and duration.
	 */
	public void  file(int position,int fildId,int progress,int duration);
}
