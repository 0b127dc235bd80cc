package com.common.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The view with this id is set into the field. The id may be given as value or id; 0 means unset.
 * With parentId, the view is looked up inside that parent.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {

    int value() default 0;

    int id() default 0;

    int parentId() default 0;
}
