/*
 * Fills the annotated members of an activity or another handler object by reflection. A
 * class-level content layout is set first, then annotated fields get a view, resource or
 * preference from the finder, and finally annotated event methods are gathered and bound. The two
 * entry points differ only in where the finder looks up views. Every reflective failure is caught
 * and dropped, so a member that cannot be resolved keeps its value and injection goes on.
 */
package com.elvinix.share.base.util;

import android.app.Activity;
import android.preference.Preference;
import android.view.View;

import com.common.viewinject.annotation.ContentView;
import com.common.viewinject.annotation.PreferenceInject;
import com.common.viewinject.annotation.ResInject;
import com.common.viewinject.annotation.ViewInject;
import com.common.viewinject.annotation.event.EventBase;
import com.common.viewinject.annotation.event.OnClick;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public class ViewInjector {

    public static void inject(Activity activity) {
        injectAll(activity, new com.common.viewinject.ViewFinder(activity));
    }

    public static void inject(Object handler, View view) {
        injectAll(handler, new com.common.viewinject.ViewFinder(view));
    }

    /**
     * Static table shared by every call, keyed by event annotation type outside the OnClick
     * package; a type with no entry is skipped.
     */
    private static ConcurrentHashMap<Class<? extends Annotation>, com.common.viewinject.AnnotationHandler> annotationHandlers
            = new ConcurrentHashMap<Class<? extends Annotation>, com.common.viewinject.AnnotationHandler>();

    private static void injectAll(Object handler, com.common.viewinject.ViewFinder finder) {
        Class<?> handlerType = handler.getClass();
        // inject contentView
        ContentView contentView = handlerType.getAnnotation(ContentView.class);
        if (contentView != null) {
            try {
                // getMethod also finds an inherited public setContentView(int); if there is none,
                // no layout is set.
                Method setContentViewMethod = handlerType.getMethod("setContentView", int.class);
                int viewId = contentView.value();
                setContentViewMethod.invoke(handler, viewId);
            } catch (Throwable e) {
            }
        }
       
        // inject view
        Field[] fields = handlerType.getDeclaredFields();
        // getDeclaredFields sees only fields declared on the concrete class, not inherited ones.
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                // viewInject
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                // ViewInject, ResInject and PreferenceInject are tried in that order, so a field
                // is filled by at most one of them.
                if (viewInject != null) {
                    try {
                        // A non-zero value wins over id, e.g. value 0 and id 5 looks up view 5
                        // under parentId; a null view leaves the field as it was.
                        View view = finder.findViewById(viewInject.value() != 0 ? viewInject.value() : viewInject.id(), viewInject.parentId());
                        if (view != null) {
                            field.setAccessible(true);
                            field.set(handler, view);
                        }
                    } catch (Throwable e) {
                    }
                } else {
                    // resInject
                    ResInject resInject = field.getAnnotation(ResInject.class);
                    if (resInject != null) {
                        try {
                            Object res = com.common.viewinject.ResLoader.loadRes(
                                    resInject.type(), finder.getContext(), resInject.id());
                            if (res != null) {
                                field.setAccessible(true);
                                field.set(handler, res);
                            }
                        } catch (Throwable e) {
                        }
                    } else {
                        // prefInject
                        PreferenceInject prefInject = field.getAnnotation(PreferenceInject.class);
                        if (prefInject != null) {
                            try {
                                Preference pref = finder.findPreference(prefInject.value());
                                if (pref != null) {
                                    field.setAccessible(true);
                                    field.set(handler, pref);
                                }
                            } catch (Throwable e) {
                            }
                        }
                    }
                }
            }
        }
        
        // inject event
        Method[] methods = handlerType.getDeclaredMethods();
        // Event binding, including the final bind call, happens only when the class declares
        // methods.
        if (methods != null && methods.length > 0) {
            String onClickStr = OnClick.class.getCanonicalName();
            // Prefix is the package of OnClick, com.common.viewinject.annotation.event; event
            // annotations named under it are collected here, others go to annotationHandlers.
            String prefix = onClickStr.substring(0, onClickStr.lastIndexOf('.'));
            // Maps each (view info, annotation) pair to its method so one bind call can wire them
            // all at the end.
            com.common.viewinject.support.util.DoubleKeyValueMap<com.common.viewinject.ViewInjectInfo, Annotation, Method> sameMethodMap
                    = new com.common.viewinject.support.util.DoubleKeyValueMap<com.common.viewinject.ViewInjectInfo, Annotation, Method>();
            for (Method method : methods) {
                Annotation[] annotations = method.getDeclaredAnnotations();
                if (annotations != null && annotations.length > 0) {
                    for (Annotation annotation : annotations) {
                        Class<?> annType = annotation.annotationType();
                        EventBase eventBase = annType.getAnnotation(EventBase.class);
                        if (eventBase != null) {
                            method.setAccessible(true);
                            // annotations from the OnClick package
                            if (annType.getCanonicalName().startsWith(prefix)) {
                                try {
                                    Method clickMethod = annType.getDeclaredMethod("value");
                                    // viewParentIds
                                    Method parentIdsMethod = null;
                                    // parentId is optional on an event annotation; without it
                                    // every view gets parent 0.
                                    try {
                                            parentIdsMethod = annType.getDeclaredMethod("parentId");
                                    } catch (Throwable ex) {
                                    }
                                    Object values = clickMethod.invoke(annotation);
                                    Object viewParentIdsArr =  parentIdsMethod == null ? null :  parentIdsMethod.invoke(annotation);
                                    int viewParentIdsLen = viewParentIdsArr == null ? 0 : Array.getLength(viewParentIdsArr);
                                    int len = Array.getLength(values);
                                    // One entry per id in value, with parent ids paired by index,
                                    // e.g. value {a, b} with parentId {p} gives (a, p) and (b, 0).
                                    for (int i = 0; i < len; i++) {
                                        com.common.viewinject.ViewInjectInfo info = new com.common.viewinject.ViewInjectInfo();
                                        info.value = Array.get(values, i);
                                        info.parentId = viewParentIdsLen > i ? (Integer) Array.get(viewParentIdsArr, i) : 0;
                                        sameMethodMap.put(info, annotation, method);
                                    }
                                } catch (Throwable e) {
                                }
                            } else {
                                com.common.viewinject.AnnotationHandler annotationHandler =
                                        annotationHandlers.get(annType);
                                if (annotationHandler != null) {
                                    annotationHandler.handle(
                                            handler, finder, annotation, method);
                                }
                            }
                        }
                    }
                }
            }
            com.common.viewinject.EventBinder.bind(handler, finder, sameMethodMap);
        }
    }

}
