/*
 * Connects annotated handler methods to view listeners. For each view id in the map, it finds the
 * view through ViewFinder and reads the EventBase marking of each event annotation. It then builds
 * a proxy of the listener interface backed by Dispatcher and installs it with the setter EventBase
 * names. Dispatcher turns calls on the proxy into calls of the handler's method.
 */
package com.common.viewinject;

import android.view.View;

import com.common.utils.LogUtils;
import com.common.viewinject.annotation.event.EventBase;
import com.common.viewinject.support.util.DoubleKeyValueMap;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * Installs listeners that call the handler's annotated methods. Errors are logged and skipped,
 * never thrown.
 */
public class EventBinder {

    private static final String TAG = "EventBinder";

    public static void bind(Object handler, ViewFinder finder,
                            DoubleKeyValueMap<ViewInjectInfo, Annotation, Method> map) {
        for (ViewInjectInfo info : map.getFirstKeys()) {
            for (Map.Entry<Annotation, Method> entry : map.get(info).entrySet()) {
                try {
                    // info.value must be an Integer; anything else throws here and only this entry
                    // is logged and skipped.
                    View view = finder.findViewById((Integer) info.value, info.parentId);
                    if (view == null) {
                        continue;
                    }
                    // Null when the annotation type carries no EventBase, which makes the next
                    // line throw into the catch.
                    EventBase base = entry.getKey().annotationType().getAnnotation(EventBase.class);
                    Object listener = Proxy.newProxyInstance(base.listenerType().getClassLoader(),
                            new Class<?>[]{base.listenerType()},
                            new Dispatcher(handler, base.methodName(), entry.getValue()));
                    // Looks up a public setter on the view's runtime class that takes exactly the
                    // listener type, e.g. setOnClickListener(View.OnClickListener) for OnClick.
                    view.getClass().getMethod(base.listenerSetter(), base.listenerType()).invoke(view, listener);
                } catch (Throwable e) {
                    LogUtils.logError(TAG, "cannot bind " + entry.getValue(), e);
                }
            }
        }
    }

    /**
     * Runs the handler's method for the listener method of that name; passes the listener's
     * arguments when the handler's method takes them.
     */
    private static class Dispatcher implements InvocationHandler {
        private final Object handler;
        private final String methodName;
        private final Method method;

        Dispatcher(Object handler, String methodName, Method method) {
            this.handler = handler;
            this.methodName = methodName;
            this.method = method;
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            if (m.getName().equals(methodName)) {
                // A handler method with no parameters is called bare; otherwise it gets all the
                // listener's arguments, so its parameters must match them, e.g. onClick(View).
                Object result = method.getParameterTypes().length == 0
                        ? method.invoke(handler) : method.invoke(handler, args);
                // A handler returning void gives null, which cannot stand for a boolean listener
                // result, so false is returned instead.
                return m.getReturnType() == boolean.class && result == null ? Boolean.FALSE : result;
            }
            // Proxy equality and hashing are by identity, so the same listener instance compares
            // equal only to itself.
            if (m.getName().equals("equals")) {
                return proxy == args[0];
            }
            if (m.getName().equals("hashCode")) {
                return System.identityHashCode(proxy);
            }
            if (m.getName().equals("toString")) {
                return "listener for " + method;
            }
            // Other methods of the listener interface do nothing.
            return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
        }
    }
}
