/*
 * Declares no fields; ItemsEntity keeps a list of these as marks.
 */
package com.pelmerel.theatre.bean.home;

public class MarksEntity {
}
