// Stand-in for xUtils 2's com.lidroid.xutils.db.annotation.NoAutoIncrement: the @Id value is given
// by the app. (The stand-in DbUtils never generates keys: the app's keys are all given.)
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NoAutoIncrement {
}
