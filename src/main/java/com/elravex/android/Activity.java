/*
 * Forwards each of the six lifecycle callbacks, after the framework's own handling, to a
 * process-wide static list of listeners, and wraps dialog show and dismiss calls so that failures
 * are logged rather than thrown. Listeners are registered through the static add and remove
 * methods and are shared by every subclass instance. Each notify method copies the list under
 * LIFECYCLE_SYNC and calls every listener while still holding that lock, so a listener that adds
 * or removes listeners changes only later notifications.
 */
package com.elravex.android;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public abstract class Activity
	extends android.app.Activity
{
	private static final String LOG_TAG = "android-commons-lib";

	/**
	 * Lock guarding sLifecycleListeners for registration, removal and every notification pass.
	 */
	private static final Object LIFECYCLE_SYNC = new Object();
	/**
	 * Created lazily on the first add and reset to null when the last listener is removed, so null
	 * means there are no listeners and the notify methods skip all work.
	 */
	private static Collection<LifecycleListener> sLifecycleListeners;

// ------------------------------------- Activity overrides -------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Listeners run after super.onCreate, so they receive an activity whose framework setup
		// has already happened.
		notifyLifecycleCreate(this, savedInstanceState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		notifyLifecycleStart(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		notifyLifecycleResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		notifyLifecyclePause(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		notifyLifecycleStop(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		notifyLifecycleDestroy(this);
	}

// ------------------------------------ Public methods implementation ---------------------------------------------------------

	public final void showDialogSafe(int dialogId)
	{
		showDialogSafe(dialogId, null);
	}

	public final void showDialogSafe(int dialogId, Bundle arguments)
	{
		// Nothing is shown while the activity is finishing; any throwable from showDialog is
		// logged under LOG_TAG and swallowed.
		if(!isFinishing()) {
			try {
				showDialog(dialogId, arguments);
			}
			catch(Throwable throwable) {
				Log.e(LOG_TAG, throwable.getMessage(), throwable);
			}
		}
	}

	public final void dismissDialogSafe(int dialogId)
	{
		// Unlike showDialogSafe there is no isFinishing check; any throwable from dismissDialog,
		// such as the IllegalArgumentException for an id that was never shown, is logged and
		// swallowed.
		try {
			dismissDialog(dialogId);
		}
		catch(Throwable throwable) {
			Log.e(LOG_TAG, throwable.getMessage(), throwable);
		}
	}

// ------------------------------------ Other methods implementation -----------------------------------------------------------

	public static final void addLifecycleListener(LifecycleListener lifecycleListener)
	{
		synchronized(LIFECYCLE_SYNC) {
			// Duplicates are kept, so adding the same listener twice makes it receive every
			// callback twice.
			if(sLifecycleListeners == null) {
				sLifecycleListeners = new ArrayList<LifecycleListener>();
			}
			sLifecycleListeners.add(lifecycleListener);
		}
	}

	public static final void removeLifecycleListener(LifecycleListener lifecycleListener)
	{
		synchronized(LIFECYCLE_SYNC) {
			// remove drops a single occurrence, and the list is discarded only when that removal
			// succeeded and left it empty; for example add A, add A, remove A still leaves one A
			// registered.
			if((sLifecycleListeners != null) && sLifecycleListeners.remove(lifecycleListener) && (sLifecycleListeners.size() == 0)) {
				sLifecycleListeners = null;
			}
		}
	}

	private static final void notifyLifecycleCreate(
		Activity activity,
		Bundle savedInstanceState
	) {
		synchronized(LIFECYCLE_SYNC) {
			if(sLifecycleListeners != null) {
				// The snapshot lets a listener call add or remove during iteration without a
				// ConcurrentModificationException, and because the monitor is reentrant such calls
				// from the same thread do not block.
				Collection<LifecycleListener> lifecycleListeners = Collections.unmodifiableCollection(new ArrayList<LifecycleListener>(sLifecycleListeners));
				for(LifecycleListener lifecycleListener : lifecycleListeners) {
					lifecycleListener.onCreate(activity, savedInstanceState);
				}
			}
		}
	}

	private static final void notifyLifecycleStart(Activity activity)
	{
		synchronized(LIFECYCLE_SYNC) {
			if(sLifecycleListeners != null) {
				Collection<LifecycleListener> lifecycleListeners = Collections.unmodifiableCollection(new ArrayList<LifecycleListener>(sLifecycleListeners));
				for(LifecycleListener lifecycleListener : lifecycleListeners) {
					lifecycleListener.onStart(activity);
				}
			}
		}
	}

	private static final void notifyLifecycleResume(Activity activity)
	{
		synchronized(LIFECYCLE_SYNC) {
			if(sLifecycleListeners != null) {
				Collection<LifecycleListener> lifecycleListeners = Collections.unmodifiableCollection(new ArrayList<LifecycleListener>(sLifecycleListeners));
				for(LifecycleListener lifecycleListener : lifecycleListeners) {
					lifecycleListener.onResume(activity);
				}
			}
		}
	}

	private static final void notifyLifecyclePause(Activity activity)
	{
		synchronized(LIFECYCLE_SYNC) {
			if(sLifecycleListeners != null) {
				Collection<LifecycleListener> lifecycleListeners = Collections.unmodifiableCollection(new ArrayList<LifecycleListener>(sLifecycleListeners));
				for(LifecycleListener lifecycleListener : lifecycleListeners) {
					lifecycleListener.onPause(activity);
				}
			}
		}
	}

	private static final void notifyLifecycleStop(Activity activity)
	{
		synchronized(LIFECYCLE_SYNC) {
			if(sLifecycleListeners != null) {
				Collection<LifecycleListener> lifecycleListeners = Collections.unmodifiableCollection(new ArrayList<LifecycleListener>(sLifecycleListeners));
				for(LifecycleListener lifecycleListener : lifecycleListeners) {
					lifecycleListener.onStop(activity);
				}
			}
		}
	}

	private static final void notifyLifecycleDestroy(Activity activity)
	{
		synchronized(LIFECYCLE_SYNC) {
			if(sLifecycleListeners != null) {
				Collection<LifecycleListener> lifecycleListeners = Collections.unmodifiableCollection(new ArrayList<LifecycleListener>(sLifecycleListeners));
				for(LifecycleListener lifecycleListener : lifecycleListeners) {
					lifecycleListener.onDestroy(activity);
				}
			}
		}
	}

// ------------------------------------ Nested classes ---------------------------------------------------------------------------

	public interface LifecycleListener
	{
		void onCreate(Activity activity, Bundle savedInstanceState);
		void onStart(Activity activity);
		void onResume(Activity activity);
		void onPause(Activity activity);
		void onStop(Activity activity);
		void onDestroy(Activity activity);
	}

	public static abstract class LifecycleAdapter
		implements LifecycleListener
	{
		public void onCreate(Activity activity, Bundle savedInstanceState) {}
		public void onStart(Activity activity) {}
		public void onResume(Activity activity) {}
		public void onPause(Activity activity) {}
		public void onStop(Activity activity) {}
		public void onDestroy(Activity activity) {}
	}
}
