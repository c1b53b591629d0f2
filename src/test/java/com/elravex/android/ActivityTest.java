/*
 * Robolectric tests of Activity through the Screen subclass. One test checks that statically
 * registered lifecycle listeners hear each step in order. The other checks that the safe dialog
 * calls show and dismiss dialogs and return quietly when the dialog cannot be built, was never
 * shown, or the screen is finishing.
 */
package com.elravex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

	/** A caller's screen, in no manifest; dialog 9 fails to build. */
	public static class Screen extends Activity {
		@Override
		protected Dialog onCreateDialog(int id) {
			// Lets a test make dialog creation throw inside showDialogSafe.
			if (id == 9) {
				throw new IllegalStateException("broken");
			}
			return new AlertDialog.Builder(this).setMessage("dialog " + id).create();
		}
	}

	@Test
	public void listenersHearEachLifecycleStep() {
		List<String> steps = new ArrayList<>();
		Activity.LifecycleListener listener = new Activity.LifecycleListener() {
			public void onCreate(Activity activity, Bundle state) { steps.add("create"); }
			public void onStart(Activity activity) { steps.add("start"); }
			public void onResume(Activity activity) { steps.add("resume"); }
			public void onPause(Activity activity) { steps.add("pause"); }
			public void onStop(Activity activity) { steps.add("stop"); }
			public void onDestroy(Activity activity) { steps.add("destroy"); }
		};
		// Listeners are registered on the class, so the finally block removes this one and later
		// tests do not add to steps.
		Activity.addLifecycleListener(listener);
		try {
			Robolectric.buildActivity(Screen.class).setup().pause().stop().destroy();
		} finally {
			Activity.removeLifecycleListener(listener);
		}
		assertEquals(List.of("create", "start", "resume", "pause", "stop", "destroy"), steps);
	}

	@Test
	public void safeDialogsSwallowFailures() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		screen.showDialogSafe(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		screen.dismissDialogSafe(1);
		assertFalse(dialog.isShowing());
		// Dismissing a dialog that was never shown, building a dialog that throws, and showing one
		// after finish must each return without throwing.
		screen.dismissDialogSafe(2);
		screen.showDialogSafe(9);
		screen.finish();
		screen.showDialogSafe(3);
		// Neither dialog 9 nor dialog 3 produced a new dialog, so the latest one is still dialog
		// 1.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}
}
