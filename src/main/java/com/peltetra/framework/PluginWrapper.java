/*
 * Joins the plug-ins to their host: keeps the context the start hands it, answers plug-in ids and
 * names from the plug-in table in the settings, runs work on the main thread and forwards the
 * start's lifecycle events to the callback that a plug-in registers.
 */
package com.peltetra.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class PluginWrapper {
    private static Context sContext;
    private static IActivityCallback sActivityCallback;

    /**
     * The start calls each of its lifecycle events on this; they reach the registered callback,
     * and are dropped while none is registered.
     */
    public static final IActivityCallback activityEvents = (IActivityCallback) Proxy.newProxyInstance(
            IActivityCallback.class.getClassLoader(), new Class<?>[]{IActivityCallback.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (sActivityCallback != null) {
                        method.invoke(sActivityCallback, args);
                    }
                    return null;
                }
            });

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getSuportPluginId(String className) {
        return Wrapper.getDeveloperInfo().get(className + ".id");
    }

    public static String getSuportPluginname(String className) {
        return Wrapper.getDeveloperInfo().get(className + ".name");
    }

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void setActivityCallback(IActivityCallback callback) {
        sActivityCallback = callback;
    }
}
