package com.pelmerel.theatre.inter;

/**
 * Callback carrying a type and list position.
 */
public interface OnMakeFile {
	public void file(int type,int position);
}
