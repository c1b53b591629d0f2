/*
 * Tests Application's hooks, id, visibility and startup tasks. App records which of onFirstRun and
 * onUpdate ran, and started() creates fresh instances against the same stored preferences. The
 * stored version code and id therefore carry from one started instance to the next. The visibility
 * test drives a screen's pause and resume while advancing the main looper clock. The startup test
 * clears the static instance, then registers tasks and a listener before any onCreate.
 */
package com.elravex.android;

import android.os.Looper;

import com.elravex.android.managers.PreferencesManager;
import com.elravex.android.managers.StartupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationTest.App.class)
public class ApplicationTest {

	/** A caller's application that counts its hooks. */
	public static class App extends Application {
		/**
		 * Hooks in the order they were called on this instance.
		 */
		final List<String> hooks = new ArrayList<>();

		@Override
		protected void onFirstRun() {
			hooks.add("first run");
		}

		@Override
		protected void onUpdate() {
			hooks.add("update");
		}

		/** A new instance, started as the system starts one. */
		static App started() {
			App app = new App();
			// The base context is attached before onCreate, as the system does. Using the
			// Robolectric application's context means the preferences are the ones mPreferences
			// reads.
			app.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
			app.onCreate();
			return app;
		}
	}

	private final PreferencesManager mPreferences = PreferencesManager.getInstance();

	@Test
	public void firstRunThenUpdateHooksAndAKeptId() {
		// Clears the stored version code and id so the next start is expected to be a first run.
		mPreferences.setApplicationVersionCode(Integer.MIN_VALUE);
		mPreferences.setApplicationId(null);
		App first = App.started();
		assertEquals(List.of("first run"), first.hooks);
		String id = first.getApplicationId();
		// Parsing the id as a UUID and writing it back in upper case must give the same text, so
		// the id is an upper-case UUID string.
		assertEquals(UUID.fromString(id).toString().toUpperCase(), id);
		App next = App.started();
		assertEquals(List.of(), next.hooks);
		assertEquals(id, next.getApplicationId());
		// A stored version one below the current one must bring the update hook, and afterwards
		// the current version must be stored.
		mPreferences.setApplicationVersionCode(next.versionCode - 1);
		assertEquals(List.of("update"), App.started().hooks);
		assertEquals(next.versionCode, mPreferences.getApplicationVersionCode());
	}

	@Test
	public void visibilityFollowsScreensWithAGraceDelay() {
		// The @Config on the class makes the Robolectric application an App.
		App app = (App) RuntimeEnvironment.getApplication();
		List<String> seen = new ArrayList<>();
		app.addVisibilityListener(new Application.ApplicationVisibilityAdapter() {
			@Override
			public void onApplicationInForeground(Activity activity) {
				seen.add("foreground");
			}

			@Override
			public void onApplicationInBackground(Activity activity) {
				seen.add("background");
			}
		});
		ActivityController<ActivityTest.Screen> screen = Robolectric.buildActivity(ActivityTest.Screen.class).setup();
		// Runs work already posted to the main looper without moving its clock.
		idleFor(0);
		assertEquals(List.of("foreground"), seen);
		assertTrue(app.isInForeground());
		screen.pause();
		idleFor(1000);
		// A resume 1000 ms after the pause must cancel the pending background report, even after a
		// further 3000 ms of idling.
		screen.resume();
		idleFor(3000);
		assertEquals(List.of("foreground"), seen);
		screen.pause();
		// A pause that lasts 2100 ms is reported as background.
		idleFor(2100);
		assertEquals(List.of("foreground", "background"), seen);
		assertFalse(app.isInForeground());
	}

	@Test
	public void startupTasksRegisteredBeforeOnCreateRunThen() throws Exception {
		// As in a new process: Robolectric keeps the instance of an earlier test's application.
		Field instance = Application.class.getDeclaredField("INSTANCE");
		instance.setAccessible(true);
		instance.set(null, null);
		List<String> ran = new ArrayList<>();
		CountDownLatch finished = new CountDownLatch(1);
		// A startup manager exists before any onCreate, so tasks and listeners can be registered
		// early.
		assertNotNull(Application.getStartupManager());
		assertTrue(Application.registerStartupTask(task("first", ran)));
		assertTrue(Application.registerStartupTask(task("second", ran)));
		assertTrue(Application.addStartupTasksListener(new StartupManager.ListenerAdapter() {
			@Override
			public void onStateChanged(StartupManager.State oldState, StartupManager.State newState) {
				if (newState == StartupManager.State.FINISHED) {
					finished.countDown();
				}
			}
		}));
		App.started();
		// Tasks may finish on another thread, so the test waits up to five seconds for the
		// FINISHED state.
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		assertEquals(List.of("first", "second"), ran);
		// Once the tasks have run, the manager is dropped and a late registration throws.
		assertNull(Application.getStartupManager());
		assertThrows(RuntimeException.class, () -> Application.registerStartupTask(task("late", ran)));
	}

	private static StartupManager.StartupTask task(String name, List<String> ran) {
		return new StartupManager.StartupTask() {
			@Override
			public void execute() {
				ran.add(name);
			}
		};
	}

	/**
	 * Advances the main looper's clock by millis and runs the posted work that falls due.
	 */
	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
