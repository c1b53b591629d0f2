/*
 * Checks that StartupManager runs its registered tasks off the test thread, one after another in
 * registration order. It reports the state changes IDLE to RUNNING to FINISHED, and reports a
 * task's failure to the listener without ending the run. Stopping while a task runs moves the
 * state to STOPPING, lets that task end, skips the rest and then finishes. Events go into a
 * thread-safe list, and a latch opens on FINISHED so that tests can wait for the end.
 */
package com.elravex.android.managers;

import com.elravex.android.managers.StartupManager.State;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class StartupManagerTest {

	/**
	 * Written from the task thread and read by the test, hence the copy-on-write list.
	 */
	private final List<String> mEvents = new CopyOnWriteArrayList<>();
	/**
	 * Opened once the state reaches FINISHED.
	 */
	private final CountDownLatch mFinished = new CountDownLatch(1);
	/**
	 * Holds the "slow" task until the test opens it, so that stop arrives while that task runs.
	 */
	private final CountDownLatch mGate = new CountDownLatch(1);

	/** Task "bad" fails and "slow" waits for the gate; the listener records. */
	private StartupManager manager(String... names) {
		StartupManager manager = new StartupManager();
		for (String name : names) {
			manager.registerTask(new StartupManager.StartupTask() {
				@Override
				public String getName() {
					return name;
				}

				@Override
				public void execute() throws Throwable {
					mEvents.add("run " + name);
					if (name.equals("slow")) {
						mGate.await();
					} else if (name.equals("bad")) {
						throw new Exception("broken");
					}
				}
			});
		}
		manager.addListener(new StartupManager.ListenerAdapter() {
			@Override
			public void onStateChanged(State oldState, State newState) {
				mEvents.add(oldState + ">" + newState);
				if (newState == State.FINISHED) {
					mFinished.countDown();
				}
			}

			@Override
			public void onStartupTaskError(StartupManager.StartupTask task, StartupManager.StartupTaskException e) {
				// The listener gets a wrapping exception; its cause is the exception the task
				// threw.
				mEvents.add("failed " + task.getName() + ": " + e.getCause().getMessage());
			}
		});
		return manager;
	}

	@Test
	public void runsTasksInOrderOnceAndGoesOnAfterAFailure() throws Exception {
		StartupManager manager = manager("one", "bad", "two");
		assertTrue(manager.start());
		// A second start is refused.
		assertFalse(manager.start());
		assertTrue(mFinished.await(5, TimeUnit.SECONDS));
		assertEquals(List.of("IDLE>RUNNING", "run one", "run bad", "failed bad: broken", "run two", "RUNNING>FINISHED"),
				mEvents);
		// A null task is refused.
		assertFalse(manager.registerTask(null));
	}

	@Test
	public void stopLetsTheRunningTaskEndAndDropsTheRest() throws Exception {
		StartupManager manager = manager("slow", "skipped");
		// Stop before start has nothing to stop and returns false.
		assertFalse(manager.stop());
		manager.start();
		// Polls for up to about 5 seconds (1000 times 5 ms) until "slow" has started, so that stop
		// lands mid-task.
		for (int i = 0; i < 1000 && !mEvents.contains("run slow"); i++) {
			Thread.sleep(5);
		}
		assertTrue(manager.stop());
		assertEquals(State.STOPPING, manager.getState());
		mGate.countDown();
		assertTrue(mFinished.await(5, TimeUnit.SECONDS));
		// "skipped" never runs, and the state goes from STOPPING straight to FINISHED.
		assertEquals(List.of("IDLE>RUNNING", "run slow", "RUNNING>STOPPING", "STOPPING>FINISHED"), mEvents);
	}
}
