/*
 * Drives the ancestor hall screens end to end against the stub server through App's helpers.
 * Static helpers register tablets and open the hall, the tablets and list items, waiting each time
 * for the asynchronous replies. The tests then check texts, images, toasts, finishing screens and
 * the balances and goods the server recorded. Replies.set replaces one server reply to force a
 * failure path.
 */
package com.altarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cybedex.R;

import java.io.IOException;

import net.Config;

import org.junit.Before;
import org.junit.Test;

import stub.Replies;

/** The ancestor hall: worship, tablet registration, the tablet screen and its editing. */
public class AncestorTest extends App {

	/** A fresh process starts with the screens' static fields empty (Robolectric keeps them between tests). */
	@Before
	public void freshProcess() {
		XianzudianActivity.activity = null;
		GonefengxianzuActivity.activity = null;
	}

	/**
	 * The hall opens from the main screen's ivxianzudian button; the first test also reaches it
	 * through ivdengji.
	 */
	static XianzudianActivity hall(MainActivity main) {
		return tap(main, R.id.ivxianzudian, XianzudianActivity.class);
	}

	/** Opens the registration form of a tablet kind from the hall and fills it in. */
	static DengjiActivity form(MainActivity main, int kind, String name) {
		DengjiActivity d = tap(hall(main), kind, DengjiActivity.class);
		// The slot label fills in only when the form's own request returns, so typing waits for
		// it.
		waitUntil(() -> !text(d, R.id.local).isEmpty());
		type(d, R.id.name, name);
		type(d, R.id.home, "江西吉安");
		// The six date fields pair by index with date, giving born 1920-3-5 and died 2000-6-1.
		int[] ids = { R.id.bornyear, R.id.bornmonch, R.id.bornday, R.id.deadyear, R.id.deadmonch, R.id.deadday };
		String[] date = { "1920", "3", "5", "2000", "6", "1" };
		for (int i = 0; i < ids.length; i++) {
			type(d, ids[i], date[i]);
		}
		return d;
	}

	/** Registers a tablet and opens it through 去祭拜. */
	static GonefengxianzuActivity tablet(MainActivity main, int kind, String name) {
		DengjiActivity d = form(main, kind, name);
		click(d, R.id.finish);
		return shown(tap(open(d, DengjiOkActivity.class), R.id.gotojibai, GonefengxianzuActivity.class), name);
	}

	/** The tablet once its record and its list have come. */
	static GonefengxianzuActivity shown(GonefengxianzuActivity t, String name) {
		AdapterView<?> list = t.findViewById(R.id.gongfeng_listview);
		// The record and the tablet list arrive separately, so the screen is ready only when the
		// name matches and the list has an adapter.
		waitUntil(() -> name.equals(text(t, R.id.shizhe_name)) && list.getAdapter() != null);
		return t;
	}

	static boolean shows(Activity a, int id, int drawable) {
		return image(a, id) == drawable;
	}

	static <T extends Activity> T openItem(Activity a, int list, int position, Class<T> screen) {
		AdapterView<?> v = a.findViewById(list);
		// Waits until the row at position exists, then clicks it with a null view.
		waitUntil(() -> v.getAdapter() != null && v.getAdapter().getCount() > position);
		v.performItemClick(null, position, 0);
		return open(a, screen);
	}

	@Test
	public void hallCountsWorshipsListsTabletsAndOpensAnothersTablet() {
		tablet(newUser(), R.id.mupai, "李公");
		MainActivity other = register("信女", "xinnv@example.com", "pw2");
		XianzudianActivity hall = tap(other, R.id.ivdengji, XianzudianActivity.class);
		// The count label puts spaces around the number, so contains(" 0 ") matches zero and not,
		// say, 10.
		waitUntil(() -> text(hall, R.id.peoplenumber).contains(" 0 "));
		JibaiOkActivity ok = tap(hall, R.id.jibai_button, JibaiOkActivity.class);
		assertEquals("祭拜成功", text(ok, R.id.tv_jibaiok));
		// The worship is charged to the worshipping user 1002, leaving 190.
		assertEquals(190, server.state.user("1002").money);

		XianzudianActivity fresh = tap(ok, R.id.jibai_close, XianzudianActivity.class);
		// Closing the result screen opens a fresh hall and finishes the old one through
		// XianzudianActivity.activity.
		assertTrue(hall.isFinishing());
		waitUntil(() -> text(fresh, R.id.peoplenumber).contains(" 1 "));
		AdapterView<?> list = fresh.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals("第 1 号牌位", list.getAdapter().getItem(0));
		GonefengxianzuActivity t = shown(openItem(fresh, R.id.listview, 0, GonefengxianzuActivity.class), "李公");
		for (int id : new int[] { R.id.xiugai_button, R.id.lingwei_shangxian, R.id.lingwei_dianzhu, R.id.lingwei_gongfeng }) {
			// Someone else's tablet hides the edit, incense, candle and offering buttons.
			assertEquals(View.GONE, t.findViewById(id).getVisibility());
		}
	}

	@Test
	public void registrationBuysTheNextFreeSlot() {
		MainActivity main = newUser();
		DengjiActivity d = form(main, R.id.shipai, "王母");
		// The first registration takes slot 1 of area 1, and the next one takes slot 2.
		assertEquals("第1区， 1号", text(d, R.id.local));
		click(d, R.id.finish);
		DengjiOkActivity ok = open(d, DengjiOkActivity.class);
		assertEquals(140, server.state.user("1001").money);
		assertTrue(d.isFinishing());
		click(ok, R.id.dengjiok_close);
		assertTrue(ok.isFinishing());
		// Registration still accepts an empty name, while the edit screen refuses a blank one.
		DengjiActivity nameless = form(main, R.id.mupai, "");
		assertEquals("第1区， 2号", text(nameless, R.id.local));
		click(nameless, R.id.finish);
		open(nameless, DengjiOkActivity.class);
		// The stone tablet left 140 and the wooden one 110, so the wooden tablet cost 30 here.
		assertEquals(110, server.state.user("1001").money);
		XianzudianActivity hall = hall(main);
		AdapterView<?> list = hall.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals("第 2 号牌位", list.getAdapter().getItem(1));
	}

	@Test
	public void registrationEmptyRepliesFailAndCloseTheSpinner() throws IOException {
		MainActivity main = newUser();
		DengjiActivity d = form(main, R.id.mupai, "李公");
		// An empty reply for the purchase, and later for the free-slot lookup, must each end in
		// the shared failure check failed().
		Replies.set(server, Config.SETBUY_URL, "");
		click(d, R.id.finish);
		failed();
		Replies.set(server, Config.GETEMPTY_URL, "");
		tap(hall(main), R.id.mupai, DengjiActivity.class);
		failed();
	}

	@Test
	public void tabletShowsItsRecordAndTakesIncenseCandleAndOfferings() {
		MainActivity main = newUser();
		// The item given here is what count(1) shows as used up at the end.
		server.state.user("1001").give(1, 1);
		GonefengxianzuActivity t = tablet(main, R.id.shipai, "李公");
		assertEquals("李公灵位", text(t, R.id.lingwei_name));
		assertEquals("江西吉安", text(t, R.id.shizhe_jiguan));
		// Born 1920 and died 2000 gives the age of 80.
		assertEquals("享年80岁", text(t, R.id.shizhe_age));
		// Drawables from the same resource share a ConstantState, so this checks the stone-tablet
		// background without comparing Drawable instances.
		assertSame(t.getDrawable(R.drawable.shipai_bg).getConstantState(),
				t.findViewById(R.id.gongfeng).getBackground().getConstantState());

		// Incense and candle each reopen the tablet screen, so each result is read from the new
		// instance after shown.
		t = shown(tap(t, R.id.lingwei_shangxian, GonefengxianzuActivity.class), "李公");
		assertTrue(shows(t, R.id.lingwei_xiang, R.drawable.xiang));
		t = shown(tap(t, R.id.lingwei_dianzhu, GonefengxianzuActivity.class), "李公");
		assertTrue(shows(t, R.id.lingwei_lazhu, R.drawable.lazhu2));
		// 130 is what remains after the stone tablet, the incense and the candle.
		assertEquals(130, server.state.user("1001").money);

		GongpinActivity g = tap(t, R.id.lingwei_gongfeng, GongpinActivity.class);
		assertEquals("8", g.getIntent().getStringExtra("godID"));
		t = shown(openItem(g, R.id.gongpin_gridview, 0, GonefengxianzuActivity.class), "李公");
		assertTrue(shows(t, R.id.lingwei_image1, R.drawable.dangao));
		assertEquals(0, server.state.user("1001").count(1));
	}

	@Test
	public void tabletWithoutItsOfferingsStillOffersAndAnEmptyEditReplyFails() throws IOException {
		Replies.set(server, Config.GETGOODS_URL, "");
		DengjiActivity d = form(newUser(), R.id.mupai, "李公");
		click(d, R.id.finish);
		GonefengxianzuActivity t = tap(open(d, DengjiOkActivity.class), R.id.gotojibai, GonefengxianzuActivity.class);
		// The goods request fails, yet the offering button still opens its screen.
		failed();
		tap(t, R.id.lingwei_gongfeng, GongpinActivity.class);

		Replies.set(server, Config.XIUGAI_URL, "");
		click(tap(t, R.id.xiugai_button, XiugaiActivity.class), R.id.xiugai_finish);
		failed();
	}

	@Test
	public void arrowsPageTheTabletListWithinItsBoundsAndATapOpensATablet() {
		MainActivity main = newUser();
		tablet(main, R.id.mupai, "李公");
		GonefengxianzuActivity t = tablet(main, R.id.mupai, "王母");
		AdapterView<?> list = t.findViewById(R.id.gongfeng_listview);
		// This user's two tablets fill the tablet list, and its first row is titled 001.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("001", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText());
		GonefengxianzuActivity first = shown(openItem(t, R.id.gongfeng_listview, 0, GonefengxianzuActivity.class), "李公");
		// Opening a row finishes the tablet screen it was opened from.
		assertTrue(t.isFinishing());

		assertEquals("已经是第一页", toastOf(first, R.id.jiantou_zou));
		assertEquals("已经是第一页", toastOf(first, R.id.jiantou_zou));
		AdapterView<?> pages = first.findViewById(R.id.gongfeng_listview);
		click(first, R.id.jiantou_you);
		// Page 2 is empty for this user. The loop then walks to page 49, after which right taps
		// only toast.
		waitUntil(() -> pages.getAdapter().getCount() == 0);
		for (int page = 3; page <= 49; page++) {
			click(first, R.id.jiantou_you);
		}
		assertEquals("已经是最后一页", toastOf(first, R.id.jiantou_you));
		assertEquals("已经是最后一页", toastOf(first, R.id.jiantou_you));
	}

	@Test
	public void editSavesTheTablet() {
		GonefengxianzuActivity t = tablet(newUser(), R.id.mupai, "李公");
		XiugaiActivity x = tap(t, R.id.xiugai_button, XiugaiActivity.class);
		type(x, R.id.xiugai_name, "李太公");
		type(x, R.id.xiugai_home, "福建泉州");
		type(x, R.id.xiugai_bornyear, "1900");
		type(x, R.id.xiugai_deadyear, "1990");
		assertEquals("修改成功", toastOf(x, R.id.xiugai_finish));
		GonefengxianzuActivity edited = shown(open(x, GonefengxianzuActivity.class), "李太公");
		assertEquals("福建泉州", text(edited, R.id.shizhe_jiguan));
		assertEquals("享年90岁", text(edited, R.id.shizhe_age));
		// Saving opens the edited tablet and finishes the old one; 1900 to 1990 shows as 享年90岁.
		assertTrue(t.isFinishing());
	}

	@Test
	public void refusalsAreShownAndChangeNothing() {
		MainActivity main = newUser();
		GonefengxianzuActivity t = tablet(main, R.id.mupai, "李公");
		// A balance of 4 is too low for incense, worship and a new tablet.
		server.state.user("1001").money = 4;
		assertEquals("元宝不足", toastOf(t, R.id.lingwei_shangxian));
		assertFalse(started(t, GonefengxianzuActivity.class));

		XiugaiActivity x = tap(t, R.id.xiugai_button, XiugaiActivity.class);
		type(x, R.id.xiugai_name, " ");
		assertEquals("请填写先人姓名", toastOf(x, R.id.xiugai_finish));
		assertFalse(started(x, GonefengxianzuActivity.class));

		JibaiOkActivity ok = tap(hall(main), R.id.jibai_button, JibaiOkActivity.class);
		assertEquals("非常抱歉", text(ok, R.id.tv_jibaiok));

		DengjiActivity d = form(main, R.id.mupai, "张公");
		assertEquals("元宝不足", toastOf(d, R.id.finish));
		assertFalse(started(d, DengjiOkActivity.class));
		// None of the refusals took money.
		assertEquals(4, server.state.user("1001").money);
	}
}
