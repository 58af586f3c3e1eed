/*
 * Runtime-retained type annotation that holds a table name, a JSON name, an XML node name and an
 * XML flag. The strings default to empty and the flag defaults to true.
 */
package com.gardevik.common.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Model {
	String table() default "";
	String json() default "";
	String xml_node() default "";
	boolean xml_field_in_node() default true;
}
