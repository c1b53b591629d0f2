/*
 * Runs a queue of startup tasks one at a time on a background thread and reports progress to
 * listeners. start spawns the worker, which moves the state to RUNNING and takes tasks from the
 * front of the list until it is empty or stop is called. It then sets FINISHED, drops all
 * listeners and clears its thread. States only advance through IDLE, RUNNING, STOPPING, FINISHED,
 * so a manager runs at most once: once FINISHED, start, registerTask and the listener methods all
 * refuse. The instance lock guards the tasks and state; the listener list has its own lock, held
 * while listeners are notified.
 */
package com.elravex.android.managers;

import java.util.ArrayList;
import java.util.List;

public final class StartupManager {

	public static enum State {
		IDLE, RUNNING, STOPPING, FINISHED
	}

	public static abstract class StartupTask implements Runnable {

		public String getName() {
			return getClass().getSimpleName();
		}

		@Override
		public void run() throws StartupTaskException {
			try {
				execute();
			} catch (Throwable e) {
				throw new StartupTaskException(e);
			}
		}

		public abstract void execute() throws Throwable;
	}

	public static class StartupTaskException extends RuntimeException {

		public StartupTaskException() {
		}

		public StartupTaskException(String detailMessage) {
			super(detailMessage);
		}

		public StartupTaskException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}

		public StartupTaskException(Throwable throwable) {
			super(throwable);
		}

	}

	public static interface Listener {

		void onStateChanged(State oldState, State newState);

		void onBeforeStartupTask(StartupTask task);

		void onAfterStartupTask(StartupTask task);

		void onStartupTaskError(StartupTask task, StartupTaskException exception);
	}

	public static abstract class ListenerAdapter implements Listener {

		@Override
		public void onStateChanged(State oldState, State newState) {
		}

		@Override
		public void onBeforeStartupTask(StartupTask task) {
		}

		@Override
		public void onAfterStartupTask(StartupTask task) {
		}

		@Override
		public void onStartupTaskError(StartupTask task, StartupTaskException exception) {
		}
	}

	/**
	 * volatile so getState and the worker loop see a change made by stop on another thread without
	 * taking the lock.
	 */
	private volatile State mState;
	private final List<Listener> mListeners;
	private final List<StartupTask> mTasks;
	private Thread mWorkerThread;

	public StartupManager() {
		mState = State.IDLE;
		mListeners = new ArrayList<StartupManager.Listener>();
		mTasks = new ArrayList<StartupManager.StartupTask>();
		mWorkerThread = null;
	}

	/**
	 * Tasks added while running are picked up if the worker has not yet emptied the list.
	 */
	public final synchronized boolean registerTask(StartupTask task) {
		if (mState == State.FINISHED) {
			return false;
		}
		return mTasks.add(task);
	}

	public final synchronized boolean unregisterTask(StartupTask task) {
		if (mState == State.FINISHED) {
			return false;
		}
		return mTasks.remove(task);
	}

	public final boolean addListener(Listener listener) {
		boolean result = false;
		synchronized (mListeners) {
			// The instance lock is nested inside the listener lock here; setState releases the
			// instance lock before notifying, so it never holds both.
			synchronized (this) {
				if (mState == State.FINISHED) {
					return result;
				}
			}
			if (listener != null) {
				result = mListeners.add(listener);
			}
		}
		return result;
	}

	public final boolean removeListener(Listener listener) {
		boolean result = false;
		synchronized (mListeners) {
			synchronized (this) {
				if (mState == State.FINISHED) {
					return result;
				}
			}
			if (listener != null) {
				result = mListeners.remove(listener);
			}
		}
		return result;
	}

	public final synchronized boolean start() {
		// Refuses unless IDLE and not yet started. The switch to RUNNING happens later, on the
		// worker thread.
		if (mState != State.IDLE || mWorkerThread != null) {
			return false;
		}
		mWorkerThread = new Thread(new Runnable() {

			@Override
			public void run() {
				StartupManager.this.run();
			}
		});
		mWorkerThread.start();
		return true;
	}

	public final synchronized boolean stop() {
		// Only a RUNNING manager can be stopped, so this returns false before the worker has
		// switched to RUNNING. Clearing the tasks means the worker takes no new task, but the one
		// in progress still completes.
		if (mState != State.RUNNING) {
			return false;
		}
		mTasks.clear();
		setState(State.STOPPING);
		return true;
	}

	private final void run() {
		setState(State.RUNNING);
		// Ends when stop moves the state past RUNNING or when the list empties; either way the
		// state then goes to FINISHED.
		while (mState == State.RUNNING) {
			StartupTask task = null;
			synchronized (this) {
				if (mTasks.size() == 0) {
					break;
				} else {
					// Tasks run in registration order, each removed from the list before it runs.
					task = mTasks.remove(0);
				}
			}
			try {
				notifyBeforeStartupTask(task);
				task.run();
				notifyAfterStartupTask(task);
			} catch (StartupTaskException e) {
				// A failing task is reported and the loop continues with the next one.
				notifyStartupTaskError(task, e);
			}
		}
		setState(State.FINISHED);
		// Listeners are dropped only after the FINISHED notification, so they still see that last
		// change.
		mListeners.clear();
		mWorkerThread = null;
	}

	public final State getState() {
		return mState;
	}

	/**
	 * Example: from STOPPING (ordinal 2), a request for RUNNING (1) returns without notifying,
	 * while FINISHED (3) goes through and listeners get STOPPING to FINISHED.
	 */
	private final void setState(State state) {
		State oldState;
		synchronized (this) {
			if (state.ordinal() <= mState.ordinal()) {// riconoscere il cambiamento
													// solo quando il nuovo stato
													// segue quello attuale
				return;
			}
			oldState = mState;
			mState = state;
		}
		// Listeners are notified outside the instance lock.
		notifyStateChanged(oldState, state);
	}

	private final void notifyStateChanged(State oldState, State newState) {
		synchronized (mListeners) {
			for (Listener listener : mListeners) {
				listener.onStateChanged(oldState, newState);
			}
		}
	}

	private final void notifyBeforeStartupTask(StartupTask task) {
		synchronized (mListeners) {
			for (Listener listener : mListeners) {
				listener.onBeforeStartupTask(task);
			}
		}
	}

	private final void notifyAfterStartupTask(StartupTask task) {
		synchronized (mListeners) {
			for (Listener listener : mListeners) {
				listener.onAfterStartupTask(task);
			}
		}
	}

	private final void notifyStartupTaskError(StartupTask task, StartupTaskException e) {
		synchronized (mListeners) {
			for (Listener listener : mListeners) {
				listener.onStartupTaskError(task, e);
			}
		}
	}
}
