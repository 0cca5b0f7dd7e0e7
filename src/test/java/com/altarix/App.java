/*
 * Gives every Robolectric UI test a fresh StubServer on a free port, and points the JVM's HTTP
 * proxy properties at it so the app's requests reach it. It wraps the AsyncTask executor to count
 * tasks in flight. That count lets stopServer drain late replies, while waitUntil pumps the main
 * looper as replies arrive on real threads. The static helpers drive the screens: click drops
 * earlier start requests before clicking, open and tap build the screen whose Intent was started,
 * and register walks login, register and map in that order.
 */
package com.altarix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybedex.R;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stub.StubServer;

/**
 * The host's part of every test: a fresh server stand-in that the app's own URLs reach through
 * the JVM's proxy settings, media info for the music (an hour-long track, so the shadow's
 * looping events do not pile up in the main looper), and the user's way through the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class App {
	protected StubServer server;
	/** The app's tasks not yet done; each still runs on AsyncTask's own serial executor. */
	private final AtomicInteger running = new AtomicInteger();

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the stub take any free port; server.port() reads it back for the proxy
		// setting below.
		server = StubServer.start(0);
		// These are JVM-wide system properties, so requests made through java.net URL connections
		// go to the stub whatever host their URL names; they are set again for each test's new
		// port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// 3600000 ms is one hour, so the shadow player never reaches its end within a test; the
		// second argument is the preparation delay, here none.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// The counter goes up before the task is queued, so a task still waiting behind others on
		// the serial executor already counts as running.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			running.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					// In finally so a task that throws still lowers the count; otherwise
					// stopServer would wait out the full timeout and fail.
					running.decrementAndGet();
				}
			});
		});
	}

	/** Lets the replies still on their way land first, so none reaches the next test. */
	@After
	public void stopServer() {
		// Repeats because work run by idle() may start another task; it ends only after a pass
		// that leaves none running.
		do {
			waitUntil(() -> running.get() == 0);
			// then runs what they posted to the main thread (onPostExecute, a failure message)
			shadowOf(Looper.getMainLooper()).idle();
		} while (running.get() > 0);
		// Stopped only after the drain, so no reply from this test is still being written when the
		// next test's server starts.
		server.stop();
	}

	/** Lets the main looper run until the condition holds (replies arrive on real threads). */
	public static void waitUntil(BooleanSupplier condition) {
		// The deadline is wall-clock, 10000 ms, because replies come from real threads, not from
		// the paused looper's clock.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling before each check runs what finished tasks posted, so an already true
			// condition returns without any sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which ends the loop.
				fail("timed out waiting for the screen");
			}
			try {
				// A 10 ms pause gives the background threads time between polls.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Builds the screen the app asked for, from the Intent it started (screens opened on their
	 * own meanwhile, such as the login gift, are passed over).
	 */
	public static <T extends Activity> T open(Activity from, Class<T> screen) {
		// A one-element array, because the lambda may only capture effectively final locals yet
		// must record the match.
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			// Takes started intents in order and drops those for other screens; once a match is
			// found it stops, so intents started after the match stay queued.
			for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null;) {
				if (screen.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		// setup() takes the screen through create, start, resume and visible, so its views exist
		// and its loading work has begun.
		return Robolectric.buildActivity(screen, found[0]).setup().get();
	}

	/** Whether the app has asked for the screen since the last look. */
	public static boolean started(Activity from, Class<? extends Activity> screen) {
		// Every intent looked at is consumed, so a second call returns false unless the screen is
		// asked for again.
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
			if (screen.getName().equals(i.getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}

	/** Clicks the view and builds the screen it opens. */
	public static <T extends Activity> T tap(Activity from, int id, Class<T> screen) {
		click(from, id);
		return open(from, screen);
	}

	/** Clicks the view (the screens asked for before it are forgotten). */
	public static void click(Activity a, int id) {
		// The empty body only drains the queue, so a later open or started sees only screens this
		// click starts.
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
		// Gives an assertion failure, not a NullPointerException, when the id is not in this
		// screen's layout.
		assertNotNull(a.findViewById(id));
		a.findViewById(id).performClick();
		// Runs what the click posted to the main thread; replies from the network still need
		// waitUntil.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The drawable resource the ImageView id under root shows, 0 for none. */
	public static int image(View root, int id) {
		ImageView v = root.findViewById(id);
		// Compared by callers with R.drawable constants; 0 means the ImageView shows no drawable
		// at all.
		return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	public static int image(Activity a, int id) {
		// The decor view holds the whole window, so any id in the activity's layout is found.
		return image(a.getWindow().getDecorView(), id);
	}

	/** Clicks the view and returns the text of the toast that follows. */
	public static String toastOf(Activity a, int id) {
		// Reset first, so a toast from before the click is not taken for this one.
		ShadowToast.reset();
		click(a, id);
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the screen's failure toast and checks that no spinner is left blocking it. */
	public static void failed() {
		// ShadowToast is global, so this works for any screen; it polls for the exact failure
		// text.
		waitUntil(() -> "请求失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		// Requires that some dialog was shown; the latest one is expected to be the request's
		// spinner and must be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Reset so a following failed() waits for a new toast, not this one.
		ShadowToast.reset();
	}

	public static LoginActivity launch() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Registers a new account through the login and register screens and lands on the map. */
	public static MainActivity register(String name, String email, String password) {
		// The fields are typed before fastfinish is clicked, and the password goes into both
		// password fields.
		RegisterActivity reg = tap(launch(), R.id.fastregister, RegisterActivity.class);
		type(reg, R.id.rename, name);
		type(reg, R.id.reemail, email);
		type(reg, R.id.repsd, password);
		type(reg, R.id.rerpsd, password);
		click(reg, R.id.fastfinish);
		MainActivity main = open(reg, MainActivity.class);
		// The name on the map appears only after the server's reply, so callers get a loaded map.
		waitUntil(() -> name.equals(text(main, R.id.txusername)));
		return main;
	}

	/** A new account on the map. */
	public MainActivity newUser() {
		// Tests read this account back as uid "1001" on the stub, and a second registration in the
		// same test as "1002".
		return register("善信", "shanxin@example.com", "secret1");
	}
}
