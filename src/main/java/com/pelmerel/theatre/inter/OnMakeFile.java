package com.pelmerel.theatre.inter;

/**
 * Passes the sort condition to the make tab at a position.
 */
public interface OnMakeFile {
	public void file(int position,int condition);
}
