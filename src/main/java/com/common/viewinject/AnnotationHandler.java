package com.common.viewinject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Binds one kind of event annotation found on a handler's method.
 */
public interface AnnotationHandler {

    void handle(Object handler, ViewFinder finder, Annotation annotation, Method method);
}
