/*
 * Marks a method with a required string value; the mark is kept at runtime so reflection can read
 * it.
 */
package com.pritevio.common.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface BatchDownMethod {
	String value();
}
