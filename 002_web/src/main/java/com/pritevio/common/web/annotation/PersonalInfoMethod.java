/*
 * Marks a method with a string value that may be left out; the mark is kept at runtime for
 * reflection to read.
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
public @interface PersonalInfoMethod {
	String value() default "";
}
