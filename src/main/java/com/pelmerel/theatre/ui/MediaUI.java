/*
 * Public class with no fields, constructors or methods of its own.
 */
package com.pelmerel.theatre.ui;

public class MediaUI {

}
