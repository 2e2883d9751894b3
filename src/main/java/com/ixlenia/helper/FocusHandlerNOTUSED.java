/*
 * Holds a lifecycle handler that subscribes to focus changes of each created TiBaseActivity. It
 * forwards them as "focus" or "blur" events with an empty payload to its proxy. Creation and start
 * are logged. The other lifecycle callbacks do nothing.
 */
package com.ixlenia.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiBaseActivity;
import org.appcelerator.titanium.TiLifecycle;

class FocusHandlerNOTUSED
{
    public static class LifecycleHandler implements Application.ActivityLifecycleCallbacks,
            TiLifecycle.OnWindowFocusChangedEvent
    {
        private static final String tag = "LifecycleHandler";
        /**
         * Target of the focus events; while it is null, fireModuleEvent returns false and nothing
         * is sent.
         */
        KrollProxy proxy;

        /**
         * Synchronized on the handler, like the destroy and focus callbacks, so these never run at
         * the same time.
         */
        @Override
        public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
            Log.d(tag, "CREATED");
            if (activity instanceof TiBaseActivity) {
                TiBaseActivity tiactivity = (TiBaseActivity)activity;
                // Subscribing here means only activities created after this handler is registered
                // report focus changes.
                tiactivity.addOnWindowFocusChangedEventListener(this);
            }
        }

        @Override
        public void onActivityStarted(Activity activity)
        {
            Log.d(tag, "STARTED");
        }

        @Override
        public void onActivityResumed(Activity activity)
        {
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
        }

        @Override
        public void onActivityStopped(Activity activity)
        {
        }

        @Override
        public synchronized void onActivityDestroyed(Activity activity)
        {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState)
        {
        }

        @Override
        public synchronized void onWindowFocusChanged(boolean hasFocus)
        {
            fireModuleEvent(hasFocus ? "focus" : "blur");
        }

        private boolean fireModuleEvent(String event)
        {
            Log.d(tag, "addWindowFocusChanged fireModuleEvent (" + event + ")");
            // The null check comes first so hasListeners is never called on a missing proxy; an
            // event is fired only when someone listens.
            return (proxy != null && proxy.hasListeners(event) && proxy.fireEvent(event, new KrollDict()));
        }
    }
}
