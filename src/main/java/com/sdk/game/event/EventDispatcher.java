/*
 * Invokes one reflected method for an event, either statically or on a target held only weakly, so
 * the subscriber can still be garbage collected.
 */
package com.sdk.game.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class EventDispatcher implements IEventDispatcher {

    EventDispatcher(Object target, Method method) {
        mTarget = new WeakReference<>(target);
        mMethod = method;
        // This allows private and protected subscriber methods to be invoked.
        mMethod.setAccessible(true);
        if (mMethod.getParameterTypes().length != 0) mHasArgs = true;
        mIsStatic = Modifier.isStatic(mMethod.getModifiers());
    }

    @Override
    public boolean dispatch(Object... args) {
        try {
            if (mIsStatic) {
                // Arguments are passed only when the method declares parameters; a parameterless
                // method ignores whatever the publisher sent.
                if (mHasArgs) mMethod.invoke(null, args);
                else mMethod.invoke(null);
                return true;
            }
            else {
                if (null == mTarget.get()) {
                    return false;
                }
                if (mHasArgs) mMethod.invoke(mTarget.get(), args);
                else mMethod.invoke(mTarget.get());
                return true;
            }
        } catch (IllegalAccessException | IllegalArgumentException
                | InvocationTargetException e) {
            // Reflection failures, including exceptions thrown by the subscriber, are printed and
            // reported as false instead of being propagated.
            e.printStackTrace();
            return false;
        }
    }

    private boolean mHasArgs;
    private final boolean mIsStatic;
    private final WeakReference<Object> mTarget;
    private final Method mMethod;
}
