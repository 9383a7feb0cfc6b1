package com.pelmerel.theatre.inter;

public interface OnTheatreFile {
	/**
	 * Passes the column, year and order filters to the category tab numbered num.
	 */
	public void  file(int num,int column,int year,int order);
}
