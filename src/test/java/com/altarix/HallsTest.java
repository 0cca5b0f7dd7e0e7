/*
 * Drives the seven god halls reached from the map: loading each altar, paying for incense and
 * lamps in yuanbao, offering from the warehouse, the wish board, leaving a hall and its music. It
 * also covers the merit box and the lottery screen. HALLS holds each hall's view ids and screen
 * class in godID order, so loops read row g - 1 for godID g. Altars are filled by calling the
 * server's offering URL directly, which reaches the stub through the proxy set in App. Money and
 * items for user 1001 are set and checked on server.state.
 */
package com.altarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cybedex.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.Replies;

import tools.Music;

/** The seven halls (altar, incense, lamp, offering, wish), the merit box and the lottery numbers. */
public class HallsTest extends App {

	/** Puts the item on the god's altar for user 1001 through the server's own call. */
	static void offer(int godID, int typeID) throws IOException {
		// The request leaves through the JVM proxy settings from App, so it lands on the stub
		// whatever host the URL names; typeID is an item type, such as 14 or 11 in these tests.
		URL u = new URL("http://www.app-server.example/XML/SetGodProducts.aspx?uid=1001&godID=" + godID + "&typeID=" + typeID);
		try (InputStream in = u.openStream()) {
			// The reply only has to contain "ok"; it is not parsed further.
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("ok"));
		}
	}

	static void waitImage(Activity a, int id, int drawable) {
		// An altar's pictures change only after its reply, so this pumps the looper until the view
		// shows the drawable.
		waitUntil(() -> image(a, id) == drawable);
	}

	/** The names the offering grid shows, once the warehouse has loaded. */
	static List<String> shown(GongpinActivity g) {
		GridView grid = g.findViewById(R.id.gongpin_gridview);
		// The adapter is set once the warehouse reply has arrived.
		waitUntil(() -> grid.getAdapter() != null);
		List<String> names = new ArrayList<>();
		ListAdapter ad = grid.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			// Each cell is inflated afresh with a null convertView, so the grid need not be laid
			// out.
			names.add(((TextView) ad.getView(i, null, grid).findViewById(R.id.tvgoods)).getText().toString());
		}
		return names;
	}

	/** Per hall, in godID order: map icon, screen, incense button, offering button, incense view. */
	static final Object[][] HALLS = {
			{ R.id.ivrulaitang, RulaitangActivity.class, R.id.rulaitang_shangxiang, R.id.rulaitang_gongfeng, R.id.rulaitang_xiang },
			{ R.id.ivguanyintang, GuanYinTangActivity.class, R.id.guanyintang_shangxiang, R.id.guanyintang_gongfeng, R.id.guanyuintang__xiang },
			{ R.id.ivfulushou, FuLuShouActivity.class, R.id.fulushou_shangxiang, R.id.fulushou_gongfeng, R.id.fulushou_xiang },
			{ R.id.ivcaishendian, CaishendianActivity.class, R.id.caishendian_shangxiang, R.id.caishendian_gongfeng, R.id.caishedian__xiang },
			{ R.id.ivguangongdian, GuangongdianActivity.class, R.id.guangongdian_shangxiang, R.id.guangongdian_gongfeng, R.id.guangongdian_xiang },
			{ R.id.ivzaoshendian, ZaoshenActivity.class, R.id.zaoshendian_shangxiang, R.id.zaoshendian_gongfeng, R.id.zaoshendian_xiang },
			{ R.id.ivzhongkuidian, ZhongkuidianActivity.class, R.id.zhongkuidian_shangxiang, R.id.zhongkuidian_gongfeng, R.id.zhongkuidian_xiang } };

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> screen(Object[] hall) {
		// Column 1 holds an Activity subclass in every row of HALLS.
		return (Class<? extends Activity>) hall[1];
	}

	@Test
	public void eachHallShowsWhatTheServerHoldsForItsGod() throws IOException {
		MainActivity main = newUser();
		// per hall, in godID order: the altar's second place and item g's picture
		int[][] altar = { { R.id.image02, R.drawable.dangao }, { R.id.guanyuintang_image02, R.drawable.caomei },
				{ R.id.fulushou_image02, R.drawable.yali }, { R.id.caishedian_image02, R.drawable.mantou },
				{ R.id.guangongdian_image02, R.drawable.zhutou }, { R.id.zaoshendian_image02, R.drawable.shaoji },
				{ R.id.zhongkuidian_image02, R.drawable.xiaoxiongmao } };
		// god g holds 檀香 and item g (蛋糕, 草莓, 香梨, 馒头, 熏猪头, 烧鸡, 小熊猫香烟)
		for (int g = 1; g <= 7; g++) {
			// Gives item g first, so the offering of item g below has something to take from the
			// warehouse.
			server.state.user("1001").give(g, 1);
			// Type 14 shows as R.drawable.xiang in the hall's incense view, which is checked
			// below.
			offer(g, 14);
			offer(g, g);
		}
		for (int g = 1; g <= 7; g++) {
			Object[] h = HALLS[g - 1];
			Activity hall = tap(main, (Integer) h[0], screen(h));
			// Item g is expected in the altar's second place; the wait also shows that the hall
			// has loaded.
			waitImage(hall, altar[g - 1][0], altar[g - 1][1]);
			assertEquals(R.drawable.xiang, image(hall, (Integer) h[4]));
		}
	}

	@Test
	public void anEmptyOrBrokenAltarFailsAndTheOfferingScreenStillOpens() throws IOException {
		MainActivity main = newUser();
		// Two bad replies: an empty body, and XML whose elements are never closed.
		for (String reply : new String[] { "", "<xml><item><itemName>檀香</xml>" }) {
			Replies.set(server, Config.GETGODGOODS_URL, reply);
			for (Object[] h : HALLS) {
				Activity hall = tap(main, (Integer) h[0], screen(h));
				// Each hall shows the failure toast, yet its offering button must still open the
				// offering screen.
				failed();
				tap(hall, (Integer) h[3], GongpinActivity.class);
			}
		}
	}

	@Test
	public void incenseAndLampArePaidInYuanbaoAndShowAfterTheReload() {
		RulaitangActivity hall = tap(newUser(), R.id.ivrulaitang, RulaitangActivity.class);
		click(hall, R.id.rulaitang_shangxiang);
		// Incense restarts the hall: the old screen finishes and a new one is started.
		RulaitangActivity again = open(hall, RulaitangActivity.class);
		assertTrue(hall.isFinishing());
		waitImage(again, R.id.rulaitang_xiang, R.drawable.xiang);
		// Incense costs 5: 200 - 5 = 195.
		assertEquals(195, server.state.user("1001").money);

		click(again, R.id.rulaitang_diandeng);
		RulaitangActivity lit = open(again, RulaitangActivity.class);
		waitImage(lit, R.id.rulaitang_lazhu, R.drawable.lazhu1);
		assertEquals(R.drawable.lazhu1, image(lit, R.id.rulaitang_lazhuyou));
		// The lamp also costs 5: 195 - 5 = 190.
		assertEquals(190, server.state.user("1001").money);
	}

	@Test
	public void incenseWithoutYuanbaoIsRefusedWithTheReason() {
		RulaitangActivity hall = tap(newUser(), R.id.ivrulaitang, RulaitangActivity.class);
		// 3 is below the incense price of 5, so the request must be refused and the balance kept.
		server.state.user("1001").money = 3;
		assertEquals("元宝不足", toastOf(hall, R.id.rulaitang_shangxiang));
		// A refused offering does not restart the hall.
		assertFalse(started(hall, RulaitangActivity.class));
		assertEquals(3, server.state.user("1001").money);
	}

	@Test
	public void anEmptyReplyToIncenseFailsAndClosesTheSpinner() throws IOException {
		MainActivity main = newUser();
		for (int g = 1; g <= 7; g++) {
			// Incense on every altar first, so the xiang image in each hall's incense view can
			// show when that altar has loaded.
			offer(g, 14);
		}
		Replies.set(server, Config.SETGODPRODUCTS_URL, "");
		for (Object[] h : HALLS) {
			Activity hall = tap(main, (Integer) h[0], screen(h));
			waitImage(hall, (Integer) h[4], R.drawable.xiang); // the altar has loaded
			click(hall, (Integer) h[2]);
			failed();
		}
	}

	@Test
	public void offeringLeavesTheWarehouseAndLandsOnTheAltar() {
		MainActivity main = newUser();
		// Only item 11 should be offered here; items 6 and 18 must be left out of the list.
		server.state.user("1001").give(11, 1); // 苹果
		server.state.user("1001").give(6, 1); // 烧鸡: not for the Buddha (type 1)
		server.state.user("1001").give(18, 1); // 金钥匙: never an offering
		RulaitangActivity hall = tap(main, R.id.ivrulaitang, RulaitangActivity.class);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the altar has loaded
		GongpinActivity gongpin = tap(hall, R.id.rulaitang_gongfeng, GongpinActivity.class);
		// Only the apple is listed: items 6 and 18 are filtered out.
		assertEquals(List.of("苹果"), shown(gongpin));

		GridView grid = gongpin.findViewById(R.id.gongpin_gridview);
		// Clicks the first cell, at position 0 with id 0, as a user tap would.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		GongfengOkActivity ok = open(gongpin, GongfengOkActivity.class);
		assertTrue(gongpin.isFinishing());
		// The offered item left the warehouse.
		assertEquals(0, server.state.user("1001").count(11));

		RulaitangActivity back = tap(ok, R.id.gongfengok_close, RulaitangActivity.class);
		// Closing the note starts a new hall, and the hall opened before the offering finishes.
		assertTrue(hall.isFinishing());
		assertTrue(ok.isFinishing());
		// The apple shows in the altar's second place.
		waitImage(back, R.id.image02, R.drawable.pingguo);
	}

	@Test
	public void offeringScreenFailsOnAnEmptyOrBrokenReply() throws IOException {
		MainActivity main = newUser();
		server.state.user("1001").give(11, 1);
		RulaitangActivity hall = tap(main, R.id.ivrulaitang, RulaitangActivity.class);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the altar has loaded
		GongpinActivity gongpin = tap(hall, R.id.rulaitang_gongfeng, GongpinActivity.class);
		assertEquals(List.of("苹果"), shown(gongpin));
		Replies.set(server, Config.SETGODPRODUCTS_URL, "");
		GridView grid = gongpin.findViewById(R.id.gongpin_gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		failed();

		for (String reply : new String[] { "", "<xml><item><itemName>苹果</xml>" }) {
			Replies.set(server, Config.MYSTORE_URL, reply);
			tap(hall, R.id.rulaitang_gongfeng, GongpinActivity.class);
			failed();
		}
	}

	@Test
	public void closingTheOfferingNoteReopensTheHallInAFreshProcess() throws ReflectiveOperationException {
		for (int g = 1; g <= 7; g++) {
			// Clears each hall's public static activity field, as after a process restart, then
			// builds the note straight from an Intent with uid and godID as a string; closing it
			// must still start the right hall.
			screen(HALLS[g - 1]).getField("activity").set(null, null); // no hall since the restart
			Intent note = new Intent().putExtra("uid", "1001").putExtra("godID", String.valueOf(g));
			GongfengOkActivity ok = Robolectric.buildActivity(GongfengOkActivity.class, note).setup().get();
			tap(ok, R.id.gongfengok_close, screen(HALLS[g - 1]));
			assertTrue(ok.isFinishing());
		}
	}

	@Test
	public void offeringListFollowsTheHallTypeAndAFullAltarIsRefused() throws IOException {
		MainActivity main = newUser();
		// Nine apples, enough to fill all nine offering places later.
		server.state.user("1001").give(11, 9);
		server.state.user("1001").give(6, 1);
		server.state.user("1001").give(25, 1); // 考试必过符: never an offering
		// Hall 4 is this hall's godID in HALLS; incense on its altar gives the load sign waited
		// for below.
		offer(4, 14);
		CaishendianActivity hall = tap(main, R.id.ivcaishendian, CaishendianActivity.class);
		waitImage(hall, R.id.caishedian__xiang, R.drawable.xiang);
		// Apple and item 6 are listed here, while item 25 is left out.
		assertEquals(List.of("苹果", "烧鸡"), shown(tap(hall, R.id.caishendian_gongfeng, GongpinActivity.class)));

		for (int i = 0; i < 9; i++) {
			// Nine apples fill the altar, so its ninth place shows an apple.
			offer(4, 11);
		}
		CaishendianActivity full = tap(main, R.id.ivcaishendian, CaishendianActivity.class);
		waitImage(full, R.id.caishedian_image09, R.drawable.pingguo);
		assertEquals("供台已经满了", toastOf(full, R.id.caishendian_gongfeng));
		// A full altar is refused with a toast and the offering screen is not started.
		assertFalse(started(full, GongpinActivity.class));
	}

	@Test
	public void incenseAndLampTakeNoneOfTheNineOfferingPlaces() throws IOException {
		MainActivity main = newUser();
		// Eight apples for each of the 7 halls: 7 × 8 = 56.
		server.state.user("1001").give(11, 7 * 8);
		for (int g = 1; g <= 7; g++) {
			offer(g, 14);
			// Types 14 and 15 go on before eight apples; if either took a place, 2 + 8 = 10 would
			// pass the nine places and the offering button would be refused instead of opening the
			// screen.
			offer(g, 15);
			for (int i = 0; i < 8; i++) {
				offer(g, 11);
			}
			Object[] h = HALLS[g - 1];
			Activity hall = tap(main, (Integer) h[0], screen(h));
			waitImage(hall, (Integer) h[4], R.drawable.xiang);
			tap(hall, (Integer) h[3], GongpinActivity.class);
		}
	}

	@Test
	public void wishOpensTheGodsBoardAndBackReturnsToTheMap() {
		MainActivity main = newUser();
		RulaitangActivity hall = tap(main, R.id.ivrulaitang, RulaitangActivity.class);
		GetMessage wish = tap(hall, R.id.rulaitang_xuyuan, GetMessage.class);
		// The wish board opens with this hall's title, and the hall finishes.
		assertEquals("如来堂许愿留言", text(wish, R.id.message_text));
		assertTrue(hall.isFinishing());

		RulaitangActivity second = tap(main, R.id.ivrulaitang, RulaitangActivity.class);
		click(second, R.id.rulaitang_fanhui);
		assertTrue(second.isFinishing());
		RulaitangActivity third = tap(main, R.id.ivrulaitang, RulaitangActivity.class);
		// The Back key must finish the hall just as the back button does.
		third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(third.isFinishing());
	}

	/** Whether the app's one music player is playing. */
	static boolean playing() throws ReflectiveOperationException {
		// Reads the private static player field of Music through reflection.
		Field player = Music.class.getDeclaredField("player");
		player.setAccessible(true);
		MediaPlayer p = (MediaPlayer) player.get(null);
		return p != null && p.isPlaying();
	}

	@Test
	public void homeAfterAVisitToTheWarehousePausesTheHallsMusic() throws ReflectiveOperationException {
		MainActivity main = newUser();
		for (Object[] h : HALLS) {
			click(main, (Integer) h[0]);
			// Built from the intent the click started, and kept as a controller so the test can
			// drive the hall's lifecycle.
			ActivityController<? extends Activity> hall = Robolectric.buildActivity(screen(h), shadowOf(main).getNextStartedActivity()).setup();
			click(hall.get(), R.id.ivcangku); // the music plays on under the warehouse
			// Coming back from the warehouse must leave the music playing.
			hall.pause().stop().restart().resume(); // back from the warehouse
			assertTrue(playing());
			// Pausing and stopping with no new screen started counts as going home, and the music
			// must stop.
			hall.pause().stop(); // home
			assertFalse(playing());
		}
	}

	@Test
	public void meritBoxDonatesFromTheBalanceAndTheTotalGrows() {
		GongdexiangActivity box = tap(newUser(), R.id.ivgongdexiang, GongdexiangActivity.class);
		// The box's total starts at 0.
		waitUntil(() -> "0元宝".equals(text(box, R.id.totalnum)));
		type(box, R.id.yuanbaonumber, "50");
		assertEquals("捐赠成功，感谢您的支持！", toastOf(box, R.id.juanzeng));
		waitUntil(() -> "50元宝".equals(text(box, R.id.totalnum)));
		// Donating takes 50 from the starting 200, leaving 150.
		assertEquals(150, server.state.user("1001").money);

		click(box, R.id.ivbackmap);
		// The map button starts the map and finishes the box.
		assertTrue(started(box, MainActivity.class));
		assertTrue(box.isFinishing());
	}

	@Test
	public void meritBoxRefusesEmptyZeroAndMoreThanTheBalance() {
		RulaitangActivity hall = tap(newUser(), R.id.ivrulaitang, RulaitangActivity.class);
		GongdexiangActivity box = tap(hall, R.id.rulaitang_gongdexiang, GongdexiangActivity.class);
		assertTrue(hall.isFinishing());
		waitUntil(() -> "0元宝".equals(text(box, R.id.totalnum)));
		assertEquals("输入数值不能为空", toastOf(box, R.id.juanzeng));
		// "0" and an 11-digit value beyond int range are both refused as invalid, before any
		// balance check.
		for (String wrong : new String[] { "0", "99999999999" }) {
			type(box, R.id.yuanbaonumber, wrong);
			assertEquals("您输入的元宝数不正确", toastOf(box, R.id.juanzeng));
		}
		// 201 is one more than the balance of 200, so it is refused and the money stays untouched.
		type(box, R.id.yuanbaonumber, "201");
		assertEquals("元宝不足", toastOf(box, R.id.juanzeng));
		assertEquals(200, server.state.user("1001").money);
	}

	@Test
	public void meritBoxEmptyRepliesFailAndCloseTheSpinner() throws IOException {
		MainActivity main = newUser();
		Replies.set(server, Config.GETYUANBAO_URL, "");
		GongdexiangActivity box = tap(main, R.id.ivgongdexiang, GongdexiangActivity.class);
		failed();
		Replies.set(server, Config.JUANZENGYUANBAO_URL, "");
		type(box, R.id.yuanbaonumber, "50");
		click(box, R.id.juanzeng);
		failed();
	}

	@Test
	public void lotteryRollsSixDifferentRedsAndOneBlue() {
		CaishendianActivity hall = tap(newUser(), R.id.ivcaishendian, CaishendianActivity.class);
		Shuangseqiu lots = tap(hall, R.id.caishendian_gongdexiang, Shuangseqiu.class);
		click(lots, R.id.shuangseqiu_button);
		// The seventh number reads "00" until the roll has filled it.
		waitUntil(() -> !"00".equals(text(lots, R.id.num_07)));
		int[] ids = { R.id.num_01, R.id.num_02, R.id.num_03, R.id.num_04, R.id.num_05, R.id.num_06 };
		Set<Integer> reds = new HashSet<>();
		for (int id : ids) {
			int n = Integer.parseInt(text(lots, id));
			// Each red lies in 1 to 33, and the set must end with 6 members, so no red repeats.
			assertTrue(n >= 1 && n <= 33);
			reds.add(n);
		}
		assertEquals(6, reds.size());
		int blue = Integer.parseInt(text(lots, R.id.num_07));
		// The blue lies in 1 to 16.
		assertTrue(blue >= 1 && blue <= 16);
	}
}
