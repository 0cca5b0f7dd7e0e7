/*
 * Finds the launcher activity through the package manager's launch intent, builds it visible with
 * native graphics, checks that it is LoginActivity, and draws its window to
 * target/start-screen.png.
 */
package com.altarix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the launcher Activity named by the manifest, shown as a user sees it, saved as
 * target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenTest extends App {

	@Test
	public void launcherShowsTheLoginScreen() throws Exception {
		Intent start = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cybedex");
		// The class named in the manifest is loaded and cast to an Activity subclass, and this
		// fails if it is not an Activity.
		Class<? extends Activity> launcher = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(launcher, start).setup().visible().get();
		assertEquals(LoginActivity.class, screen.getClass());

		View root = screen.getWindow().getDecorView();
		// Each size is raised to at least 1, because createBitmap rejects zero, which a view that
		// has not been laid out reports.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream does not create the target directory, and try-with-resources closes the
		// file even if compress throws.
		try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
