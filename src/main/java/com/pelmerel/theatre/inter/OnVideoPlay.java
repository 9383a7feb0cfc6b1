/*
 * Callback with a single play action that takes no arguments.
 */
package com.pelmerel.theatre.inter;

public interface OnVideoPlay {
   public void play(); 
}
