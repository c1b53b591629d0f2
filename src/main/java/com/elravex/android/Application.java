/*
 * Builds an application base that, in onCreate, records the manifest version data, tells a first
 * run from an upgrade by comparing the stored version code, loads or creates a persisted
 * identifier, and derives a foreground/background state from Activity lifecycle callbacks. A
 * StartupManager can be created only by static calls made before onCreate; onCreate starts it if
 * it exists, and once INSTANCE is set further task registration throws. Visibility changes flow
 * from ApplicationForegroundStateListener through the overridable onForeground/onBackground hooks
 * and then to the registered visibility listeners, timed through the UI Handler.
 */
package com.elravex.android;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.elravex.android.managers.PreferencesManager;
import com.elravex.android.managers.StartupManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

public class Application
	extends android.app.Application
{

// ------------------------------------  Private static members --------------------------------------------------------------

	private static Application INSTANCE;

	/**
	 * Created only by getStartupManager while INSTANCE is null, and cleared by its own listener
	 * once it reports FINISHED; registerStartupTask and addStartupTasksListener do nothing while
	 * it is null.
	 */
	private static StartupManager sStartupManager;

// ------------------------------------ Public members declaration ---------------------------------------------------------------

	/**	application version name from manifest */
	public String versionName;

	/**	application version code from manifest */
	public int versionCode;

	/**	package name */
	public String packageName;

	/**	handler for operations on UI thread */
	public Handler mUiHandler;

// ------------------------------------ Private members declaration ---------------------------------------------------------------

	private String mApplicationId;

	/**
	 * Written only by onForeground and onBackground, which run from runnables posted on
	 * mUiHandler.
	 */
	private boolean mInForeground;

	private Collection<ApplicationVisibilityListener> mVisibilityListeners;

// ------------------------------------ Constructor -------------------------------------------------------------------------------

	public Application()
	{
		super();
		mVisibilityListeners = new ArrayList<ApplicationVisibilityListener>();
	}

// ------------------------------------ Standard event handlers overrides --------------------------------------------------------

	@Override
	public void onCreate()
	{
		super.onCreate();
		// INSTANCE is set first, so from here on getStartupManager stops creating a manager and
		// registerStartupTask throws.
		INSTANCE = this;
		mInForeground = false;
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
			packageName = packageInfo.packageName;
		}
		catch(PackageManager.NameNotFoundException e) {
			// Failing to look up this application's own package is treated as fatal and rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
		PreferencesManager preferencesManager = PreferencesManager.getInstance();
		int lastVersionCode = preferencesManager.getApplicationVersionCode();
		// Integer.MIN_VALUE is taken as no stored version, meaning a first run; a stored code
		// below the manifest code means an upgrade, e.g. stored 5 and manifest 7 stores 7 and then
		// calls onUpdate, while an equal or higher stored code calls neither hook.
		if(lastVersionCode == Integer.MIN_VALUE) {
			preferencesManager.setApplicationVersionCode(versionCode);
			onFirstRun();
		}
		else if(lastVersionCode < versionCode) {
			preferencesManager.setApplicationVersionCode(versionCode);
			onUpdate();
		}
		mApplicationId = preferencesManager.getApplicationId();
		if(mApplicationId == null) {
			UUID applicationUUID = UUID.randomUUID();
			// Generated once and persisted, so later launches reuse the same uppercase UUID
			// string.
			mApplicationId = applicationUUID.toString().toUpperCase();
			preferencesManager.setApplicationId(mApplicationId);
		}
		// Created in onCreate on the main thread, so posted runnables run on the UI thread;
		// getUiHandler returns null before this point.
		mUiHandler = new Handler();
		// Only activities extending com.elravex.android.Activity drive the foreground and background
		// state.
		Activity.addLifecycleListener(new ApplicationForegroundStateListener(this));
		// Runs only if some caller requested the manager before onCreate, because no manager is
		// created afterwards.
		if(sStartupManager != null) {
			sStartupManager.start();
		}
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
	}

// ------------------------------------ Event handlers declaration ---------------------------------------------------------------

	protected void onFirstRun()
	{};

	/**
	 * Empty hook, called from onCreate after the new version code has been stored.
	 */
	protected void onUpdate()
	{};

	/**
	 * The subclass hook runs before the visibility listeners, so they already see isInForeground
	 * updated, provided an override calls super.
	 */
	private final void onForegroundInternal(Activity activity)
	{
		onForeground(activity);
		notifyApplicationInForeground(activity);
	}

	private final void onBackgroundInternal(Activity activity)
	{
		onBackground(activity);
		notifyApplicationInBackground(activity);
	}

	/**
	 * Overrides must call super, otherwise isInForeground stops tracking the state.
	 */
	protected void onBackground(Activity activity)
	{
		mInForeground = false;
	}

	protected void onForeground(Activity activity)
	{
		mInForeground = true;
	}

// ------------------------------------ Other methods implementation --------------------------------------------------------------

	public final boolean isInForeground()
	{
		return mInForeground;
	}

// ------------------------------------- Properties access methods ---------------------------------------------------------------

	public static final Application getInstance()
	{
		return INSTANCE;
	}

	public final String getApplicationId()
	{
		return mApplicationId;
	}

	public final Handler getUiHandler()
	{
		return mUiHandler;
	}

	/**
	 * Before onCreate, the first call creates the manager and attaches a listener that clears the
	 * static reference at FINISHED; after onCreate it only returns the existing manager, which may
	 * be null.
	 */
	public static final synchronized StartupManager getStartupManager()
	{
		StartupManager result;
		if(INSTANCE != null) {
			result = sStartupManager;
		}
		else {
			if(sStartupManager == null) {
				sStartupManager = new StartupManager();
				sStartupManager.addListener(
					new StartupManager
						.ListenerAdapter() {

							@Override
							public void onStateChanged(
								StartupManager.State oldState,
								StartupManager.State newState
							) {
								if(newState == StartupManager.State.FINISHED) {
									sStartupManager = null;
								}
							}

						}
				);
			}
			result = sStartupManager;
		}
		return result;
	}

	/**
	 * Returns false when no manager exists yet, because this method never creates one;
	 * getStartupManager has to be called first.
	 */
	public static synchronized boolean registerStartupTask(StartupManager.StartupTask startupTask)
	{
		boolean result = false;
		if(INSTANCE != null) {
			throw new RuntimeException(String.format("Startup task '%1$s' was rejected! Please register task before Application.onCreate() is invoked!", startupTask.getName()));
		}
		else {
			if(sStartupManager != null) {
				result = sStartupManager.registerTask(startupTask);
			}
		}
		return result;
	}

	/**
	 * Works at any time while a manager exists, including after onCreate until the manager
	 * finishes.
	 */
	public static synchronized boolean addStartupTasksListener(StartupManager.Listener startupListener)
	{
		boolean result = false;
		if(sStartupManager != null) {
			result = sStartupManager.addListener(startupListener);
		}
		return result;
	}

// ------------------------------------ Public methods implementation ------------------------------------------------------------

	public final void addVisibilityListener(ApplicationVisibilityListener visibilityListener)
	{
		// Guarded by the list's own monitor, which is separate from the Activity listener lock.
		synchronized(mVisibilityListeners) {
			mVisibilityListeners.add(visibilityListener);
		}
	}

	public final void removeVisibilityListener(ApplicationVisibilityListener visibilityListener)
	{
		synchronized(mVisibilityListeners) {
			mVisibilityListeners.remove(visibilityListener);
		}
	}

// ------------------------------------ Private methods implementation ------------------------------------------------------------

	private final void notifyApplicationInForeground(Activity activity)
	{
		Collection<ApplicationVisibilityListener> visibilityListeners;
		synchronized(mVisibilityListeners) {
			// Listeners are called outside the lock on a snapshot, so they may add or remove
			// listeners without blocking or changing the current pass.
			visibilityListeners = Collections.unmodifiableCollection(new ArrayList<ApplicationVisibilityListener>(mVisibilityListeners));
		}
		for(ApplicationVisibilityListener visibilityListener : visibilityListeners) {
			visibilityListener.onApplicationInForeground(activity);
		}
	}

	private final void notifyApplicationInBackground(Activity activity)
	{
		Collection<ApplicationVisibilityListener> visibilityListeners;
		synchronized(mVisibilityListeners) {
			visibilityListeners = Collections.unmodifiableCollection(new ArrayList<ApplicationVisibilityListener>(mVisibilityListeners));
		}
		for(ApplicationVisibilityListener visibilityListener : visibilityListeners) {
			visibilityListener.onApplicationInBackground(activity);
		}
	}

// ------------------------------------ Nested classes declaration ---------------------------------------------------------------

	public interface ApplicationVisibilityListener
	{
		/**
		 * @param activity activity, that has been resume to foreground
		 */
		void onApplicationInForeground(Activity activity);
		void onApplicationInBackground(Activity activity);
	}

	public static abstract class ApplicationVisibilityAdapter
		implements ApplicationVisibilityListener
	{
		@Override
		public void onApplicationInForeground(Activity activity) {}
		@Override
		public void onApplicationInBackground(Activity activity) {}
	}

	/**
	 * Debounces pauses: a pause moves FOREGROUND to TO_BACKGROUND and schedules a check
	 * BACKGROUND_WAIT_DELAY later, and a resume inside that window cancels it, so switching
	 * between activities reports no background.
	 */
	private static final class ApplicationForegroundStateListener
		extends Activity.LifecycleAdapter
	{
		/**
		 * Milliseconds, passed to postDelayed.
		 */
		private static final int BACKGROUND_WAIT_DELAY = 2000;

		private static final Object BACKGROUND_WAIT_SYNC = new Object();

		private Runnable mStateRunnable = null;

		private State mState = null;

		private final Application mApplication;

		public ApplicationForegroundStateListener(Application application)
		{
			mApplication = application;
			mState = State.BACKGROUND;
		}

		@Override
		public void onResume(final Activity activity)
		{
			synchronized(BACKGROUND_WAIT_SYNC) {
				// Resumed within the delay, e.g. activity A pauses at 0 ms and B resumes at 300
				// ms: the pending background runnable is removed and no event fires.
				if(mState == State.TO_BACKGROUND) {
					mState = State.FOREGROUND;
					if(mStateRunnable != null) {
						mApplication.getUiHandler().removeCallbacks(mStateRunnable);
					}
				}
				else {
					// From BACKGROUND the transition is posted rather than run here, so
					// onForegroundInternal runs after this lifecycle callback has returned and no
					// longer holds the Activity listener lock.
					if(mState == State.BACKGROUND) {
						mStateRunnable = new Runnable() {

							public void run()
							{
								synchronized(BACKGROUND_WAIT_SYNC) {
									mState = State.FOREGROUND;
									mApplication.onForegroundInternal(activity);
								}
							}

						};
						mApplication.getUiHandler().post(mStateRunnable);
					}
					else {
						// Already FOREGROUND, so a repeated resume only keeps the state.
						mState = State.FOREGROUND;
					}
				}
			}
		}

		@Override
		public void onPause(final Activity activity)
		{
			synchronized(BACKGROUND_WAIT_SYNC) {
				// Only FOREGROUND schedules the delayed check; a pause while already TO_BACKGROUND
				// or BACKGROUND does nothing.
				if(mState == State.FOREGROUND) {
					mStateRunnable = new Runnable() {

						public void run()
						{
							synchronized(BACKGROUND_WAIT_SYNC) {
								mStateRunnable = null;
								// Background is reported only if no resume has moved the state
								// back to FOREGROUND during the delay.
								if(mState == State.TO_BACKGROUND) {
									mState = State.BACKGROUND;
									mApplication.onBackgroundInternal(activity);
								}
							}
						}

					};
					mState = State.TO_BACKGROUND;
					mApplication.getUiHandler().postDelayed(mStateRunnable, BACKGROUND_WAIT_DELAY);
				}
			}
		}

// ------------------------------------ Nested classes declaration ---------------------------------------------------------------

		private enum State
		{
			FOREGROUND,
			TO_BACKGROUND,
			BACKGROUND;
		}
	}
}
