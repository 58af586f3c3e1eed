/*
 * Runtime-retained field annotation with optional column, JSON, manyKey and XML names and a
 * primary-key flag. type has no default, so every use must give it.
 */
package com.gardevik.common.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ModelField {
	String column() default "";
	String json() default "";
	String manyKey() default "";
	String xml() default "";
	boolean isPK() default false;
	String type();
}
