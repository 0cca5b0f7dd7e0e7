/*
 * Drives the lot flow through Robolectric: tapping the tube starts BuyQianOkActivity with a
 * numbered lot, lot() reads that number, and throwCups() takes the lot to PaoshengbeiActivity and
 * throws until the app starts either JieqianActivity or a new BuyQianOkActivity. Throws and draws
 * are random, so the tests loop under caps until every wanted outcome has appeared. throwCups must
 * get a freshly drawn lot, because it asserts that the drawn screen finishes when the cups open.
 */
package com.altarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cybedex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Guanyin lots: draw from the tube, throw the cups, read the lot. */
public class LotsTest extends App {

	/** The lot BuyQianOkActivity shows ("您抽中了第N签"). */
	static int lot(Activity drawn) {
		// The text is matched before it is parsed, so a malformed message fails with the text
		// shown rather than with a NumberFormatException.
		String s = text(drawn, R.id.which);
		assertTrue(s, s.matches("您抽中了第\\d+签"));
		// Removing every non-digit leaves only N; for example, 您抽中了第37签 gives 37.
		return Integer.parseInt(s.replaceAll("\\D", ""));
	}

	/**
	 * Expected both on a throw that starts nothing and on the throw that starts a redraw.
	 */
	static final String LAUGH = "您抛出了笑杯，此签不灵，请重新抽签";

	/**
	 * Takes the lot to the cups and throws until the app moves on: JieqianActivity after three holy
	 * cups, or BuyQianOkActivity (a new draw) on the press after a laughing cup.
	 */
	static Activity throwCups(BuyQianOkActivity drawn) {
		PaoshengbeiActivity cups = tap(drawn, R.id.shengbei_button, PaoshengbeiActivity.class);
		assertTrue(drawn.isFinishing());
		// The cap of 200 throws stops a random run from looping forever.
		for (int i = 0; i < 200; i++) {
			// Clearing toasts here means the toast checked below can only come from this throw.
			ShadowToast.reset();
			click(cups, R.id.paoshengbei_button);
			String word = text(cups, R.id.paoshengbeiword), button = text(cups, R.id.paoshengbei_button);
			// getNextStartedActivity removes the pending intent, so each start is seen once; null
			// means this throw started nothing.
			Intent next = shadowOf(cups).getNextStartedActivity();
			if (next == null) {
				// a holy cup counts up, a laughing cup asks to draw again (a throw of 3 shows nothing new)
				assertTrue(word + button, word.isEmpty() || word.equals("圣杯") && button.matches("第[23]次抛圣杯")
						|| word.equals(LAUGH) && button.equals("点击继续抽签"));
				continue;
			}
			// Any started screen other than JieqianActivity is treated as a redraw.
			boolean read = JieqianActivity.class.getName().equals(next.getComponent().getClassName());
			assertEquals(read ? "圣杯" : LAUGH, word);
			assertEquals(read ? "第4次抛圣杯" : "点击继续抽签", button);
			// Only a redraw may toast; reading the lot must leave no toast.
			assertEquals(read ? null : "无效签，请继续解签", ShadowToast.getTextOfLatestToast());
			// Robolectric records the start without launching it, so the intent is built into an
			// activity here.
			return read ? Robolectric.buildActivity(JieqianActivity.class, next).setup().get()
					: Robolectric.buildActivity(BuyQianOkActivity.class, next).setup().get();
		}
		fail("the cups never settled");
		return null;
	}

	@Test
	public void tubeCountsTheDrawAndShowsTheLotGoingToTheCups() {
		MainActivity main = newUser();
		GuanyinqianActivity tube = tap(main, R.id.ivguanyinqian, GuanyinqianActivity.class);
		// The count loads asynchronously, so the test waits for the exact spaced text; a new user
		// sees 0.
		waitUntil(() -> "目前有     0  人抽签".equals(text(tube, R.id.people)));
		BuyQianOkActivity drawn = tap(tube, R.id.guanyinqian, BuyQianOkActivity.class);
		int n = lot(drawn);
		assertTrue(n >= 1 && n <= 100);

		GuanYinTangActivity hall = tap(main, R.id.ivguanyintang, GuanYinTangActivity.class);
		GuanyinqianActivity again = tap(hall, R.id.guanyintang_gongdexiang, GuanyinqianActivity.class);
		// The tube reopened through the hall must show 1, which proves the single draw above was
		// recorded.
		waitUntil(() -> "目前有     1  人抽签".equals(text(again, R.id.people)));
	}

	@Test
	public void cupsReadTheLotAfterThreeHolyCupsAndDrawAgainAfterALaughingCup() {
		GuanyinqianActivity tube = tap(newUser(), R.id.ivguanyinqian, GuanyinqianActivity.class);
		boolean read = false, redrawn = false;
		BuyQianOkActivity drawn = tap(tube, R.id.guanyinqian, BuyQianOkActivity.class);
		// After a reading, the next lot is drawn from the same tube; after a laughing cup, the
		// redraw screen becomes the next lot.
		for (int round = 0; !(read && redrawn); round++) {
			assertTrue("both outcomes within 60 rounds", round < 60);
			Activity next = throwCups(drawn);
			if (next instanceof JieqianActivity) {
				read = true;
				drawn = tap(tube, R.id.guanyinqian, BuyQianOkActivity.class);
			} else {
				redrawn = true;
				drawn = (BuyQianOkActivity) next;
				lot(drawn);
			}
		}
	}

	/** The picture JieqianActivity shows. */
	static String picture(JieqianActivity read) {
		// The drawable id is turned back into its entry name so it can be compared with pic plus
		// the lot number.
		return read.getResources().getResourceEntryName(image(read, R.id.jieqian));
	}

	@Test
	public void theLotShowsItsOwnPictureLotsThreeAndFourIncludedAndCloseGoesBackToTheHall() {
		GuanyinqianActivity tube = tap(newUser(), R.id.ivguanyinqian, GuanyinqianActivity.class);
		boolean three = false, four = false;
		JieqianActivity read = null;
		for (int i = 0; !(three && four); i++) {
			assertTrue("lots 3 and 4 within 2000 draws", i < 2000);
			click(tube, R.id.guanyinqian);
			Intent[] drawn = new Intent[1];
			// The one-element array lets the lambda keep the intent it removes while it waits.
			waitUntil(() -> (drawn[0] = shadowOf(tube).getNextStartedActivity()) != null);
			ActivityController<BuyQianOkActivity> lot = Robolectric.buildActivity(BuyQianOkActivity.class, drawn[0]).setup();
			int n = lot(lot.get());
			// the first lot drawn is read whatever it is, then only lots 3 and 4; the others are put back
			if (n != 3 && n != 4 && read != null) {
				lot.destroy();
				continue;
			}
			// A redraw returned here is dropped, and the loop draws again from the tube.
			Activity next = throwCups(lot.get());
			if (next instanceof JieqianActivity) {
				read = (JieqianActivity) next;
				// Every lot that is read must show its own picture; for example, lot 37 shows
				// pic37.
				assertEquals("pic" + n, picture(read));
				three |= n == 3;
				four |= n == 4;
			}
		}
		// read is never null here, because the loop exits only after lots 3 and 4 were read;
		// closing it must finish both it and the tube.
		tap(read, R.id.jieqian_close, GuanYinTangActivity.class);
		assertTrue(read.isFinishing());
		assertTrue(tube.isFinishing());
	}
}
