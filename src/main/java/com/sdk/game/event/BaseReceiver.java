/*
 * Keeps a process-wide registry of receivers and routes integer event IDs to their methods marked
 * with SDKEventSubscribe. Each receiver registers itself through a weak reference when
 * constructed. The publisher's visitor scans a receiver's annotated methods once, mapping each
 * event ID to a dispatcher, then handles the event by looking up that map.
 */
package com.sdk.game.event;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseReceiver {

    public static interface Visitor<T> {

        void visit(T t, int eventID, Object... args);
    }

    public BaseReceiver() {
        // Inserting at index 0 means the newest receiver is visited first; the weak reference lets
        // a receiver be collected without detach being called.
        mContainer.add(0, mThisWeakRef);
    }

    public void detach() {
        mContainer.remove(mThisWeakRef);
    }

    @SuppressWarnings("unchecked")
    void scanSubscriber(Object thiz) {
        Log.d(getClass().getName(), "scanSubscriber: " + thiz);
        final List<Method> allMethods = searchDeclaredMethods(getClass(), BaseReceiver.class);
        if (allMethods.isEmpty()) {
            // Marked as scanned even with no methods found, so later events skip the reflection.
            mScaned = true;
            return;
        }

        for (final Method method : allMethods) {
            final SDKEventSubscribe anno = method
                    .getAnnotation(SDKEventSubscribe.class);
            if (anno != null) {
                final int[] events = anno.event();
                final EventDispatcher dispatcher = new EventDispatcher(thiz, method);
                for (int eid : events) {
                    // Only the first dispatcher found for an event ID is kept; later methods
                    // declaring the same ID are ignored.
                    if (!mEvents.containsKey(eid)) {
                        mEvents.put(eid, dispatcher);
                    }
                }
            }
        }
        mScaned = true;
    }

    private static List<Method> searchDeclaredMethods(Class<?> me, Class<?> stop) {
        List<Method> result = null;
        Method[] m;
        // BaseReceiver itself is excluded, so only subclass methods can become subscribers.
        while (me != stop) {
            m = me.getDeclaredMethods();
            if (m != null && m.length > 0) {
                if (result == null) {
                    result = new ArrayList<>(m.length);
                }
                result.addAll(Arrays.asList(m));
            }

            me = me.getSuperclass();
        }
        return (result == null ? Collections.<Method>emptyList() : result);
    }

    boolean hasScaned() {
        return mScaned;
    }

    protected boolean handle(int eventId, Object... args) {
        // This returns true once a dispatcher exists for the ID, even if that dispatcher reports
        // failure.
        final IEventDispatcher disp = mEvents.get(eventId);
        if (null == disp) {
            return false;
        }
        disp.dispatch(args);
        return true;
    }

    static <T> void visit(Visitor<T> visitor, int eid, Object... args) {
        WeakReference<BaseReceiver> wr;
        BaseReceiver ref;
        Collection<WeakReference<BaseReceiver>> staleList = null;
        for (final Iterator<WeakReference<BaseReceiver>> iter = mContainer.iterator(); iter.hasNext(); ) {
            wr = iter.next();
            ref = wr.get();
            if (ref == null) {
                if (staleList == null) {
                    staleList = new ArrayList<>();
                }
                staleList.add(wr);
                continue;
            }
            visitor.visit((T) ref, eid, args);
        }
        // Entries whose receivers were collected are removed after the loop in one batch; the
        // copy-on-write iterator walks a snapshot taken when the loop started.
        if (staleList != null) {
            mContainer.removeAll(staleList);
        }
    }

    static CopyOnWriteArrayList<WeakReference<BaseReceiver>> mContainer = new CopyOnWriteArrayList<>();

    private WeakReference<BaseReceiver> mThisWeakRef = new WeakReference<BaseReceiver>(this);

    protected Map<Integer, IEventDispatcher> mEvents = new ConcurrentHashMap<>();
    private boolean mScaned;
}
