/*
 * Stand-in for the Gson @Expose shaded inside the JPush SDK (com.google.gson.jpush.annotations): only the members the first commit's cn/jpush parts call.
 */
package com.google.gson.jpush.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Expose {
}

