package com.elravex.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Background thread with its own Looper that runs posted tasks one at a time. Posting waits until
 * the thread has been started and its Looper is ready.
 */
public class Worker extends Thread {

	private Handler mHandler;

	public Worker() {
		super("Worker");
		setDaemon(true);
	}

	@Override
	public void run() {
		Looper.prepare();
		synchronized (this) {
			mHandler = new Handler(Looper.myLooper());
			notifyAll();
		}
		Looper.loop();
	}

	/**
	 * Returns the handler of the worker's Looper, waiting for the thread to prepare it.
	 */
	private synchronized Handler getHandler() {
		while (mHandler == null) {
			try {
				wait();
			}
			catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return mHandler;
	}

	/**
	 * Queues the task ahead of the ones already waiting, so the newest request runs next.
	 */
	public boolean postAtFront(Runnable task) {
		Handler handler = getHandler();
		return handler != null && handler.postAtFrontOfQueue(task);
	}
}
