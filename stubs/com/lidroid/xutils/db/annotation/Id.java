// Stand-in for xUtils 2's com.lidroid.xutils.db.annotation.Id: the primary key field of a DbUtils
// table, stored in the given column.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
	/**
	 * This must always be given, unlike in xUtils, which gives it a default.
	 */
	String column();
}
