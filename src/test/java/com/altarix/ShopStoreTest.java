/*
 * Drives the shop, warehouse, wish boards, settings and title bar through the UI, then checks both
 * the screen and the server's record for user 1001, the account newUser() opens with 200 yuanbao.
 * The helpers cell, pick, scrollTo and selected read and tap AdapterView rows only once those rows
 * are laid out, because lists fill after the server reply arrives. Replies.set swaps the reply for
 * one URL to force empty or malformed answers.
 */
package com.altarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cybedex.R;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import net.Config;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import stub.Replies;
import stub.State;
import tools.Music;

/** Shop, warehouse, wish board, settings and the title bar, against the server stand-in. */
public class ShopStoreTest extends App {

	@After
	public void musicOn() {
		// Music.MusicOn is static and one test switches it off, so it is restored after every
		// test.
		Music.MusicOn = true;
	}

	/** The text of view id in row i of a grid or list, once the row shows. */
	static String cell(Activity a, int list, int i, int id) {
		AdapterView<?> v = a.findViewById(list);
		// getChildAt indexes laid-out children, so the wait is for the row to be on screen, not
		// just in the adapter.
		waitUntil(() -> v.getChildCount() > i);
		return ((TextView) v.getChildAt(i).findViewById(id)).getText().toString();
	}

	/** Taps row i of a grid or list, once it shows. */
	static void pick(Activity a, int list, int i) {
		AdapterView<?> v = a.findViewById(list);
		waitUntil(() -> v.getLastVisiblePosition() >= i);
		// The child is indexed from the first visible position; for example, with rows 6 to 11 on
		// screen, row 9 is child 3.
		v.performItemClick(v.getChildAt(i - v.getFirstVisiblePosition()), i, i);
	}

	/** Scrolls the grid until row i shows. */
	static void scrollTo(GridView grid, int i) {
		// setSelection only asks for the scroll, so the wait ends once row i lies between the
		// first and last visible positions.
		grid.setSelection(i);
		waitUntil(() -> grid.getFirstVisiblePosition() <= i && i <= grid.getLastVisiblePosition());
	}

	/** The names of the grid's cells on screen drawn with item_select_bg. */
	static Set<String> selected(GridView grid) {
		Set<String> names = new HashSet<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			// A cell counts as selected by the resource its background was created from, and only
			// cells on screen are checked.
			if (shadowOf(cell.getBackground()).getCreatedFromResId() == R.drawable.item_select_bg) {
				names.add(((TextView) cell.findViewById(R.id.tvgoods)).getText().toString());
			}
		}
		return names;
	}

	static ShopActivity shop(Activity from) {
		ShopActivity shop = tap(from, R.id.ivzahuo, ShopActivity.class);
		// The greeting confirms that the shop reply has been shown before the grid is read.
		waitUntil(() -> text(shop, R.id.xiaoer).equals("客官里边请！小店34样供品，件件灵验。"));
		return shop;
	}

	@Test
	public void shopBuysTheTappedItemAndListsPurchases() {
		MainActivity main = newUser();
		State.User u = server.state.user("1001");
		ShopActivity shop = shop(main);
		// The grid holds 25 goods and starts on the first, cake, priced at 20.
		assertEquals(25, ((AdapterView<?>) shop.findViewById(R.id.shopgv)).getCount());
		assertEquals("蛋糕", cell(shop, R.id.shopgv, 0, R.id.tvgoods));
		assertEquals("【蛋糕】售价20元宝 ", text(shop, R.id.shopprice));
		// Picking row 1 moves the price and help text to strawberry.
		pick(shop, R.id.shopgv, 1);
		assertEquals("【草莓】售价10元宝 ", text(shop, R.id.shopprice));
		assertEquals("新鲜草莓，供奉神明", text(shop, R.id.shophelp));
		tap(shop, R.id.shopbuy, BuyOkActivity.class);
		// Buying it charges 10, so 200 becomes 190, and the user now holds one of type 2.
		assertEquals(190, u.money);
		assertEquals(1, u.count(2));

		click(shop, R.id.ivbackmap);
		assertTrue(shop.isFinishing());
		// A reopened shop lists the purchase under the buyer's nickname, with count 1.
		ShopActivity again = shop(main);
		assertEquals("善信", cell(again, R.id.shop_list, 0, R.id.rlist_nickName));
		assertEquals("1", cell(again, R.id.shop_list, 0, R.id.rlist_num));
	}

	@Test
	public void shopEmptyBuyReplyFailsAndNoGoodsBuysNothing() throws IOException {
		MainActivity main = newUser();
		ShopActivity shop = shop(main);
		// An empty reply to the buy request must take the failure path that failed() checks.
		Replies.set(server, Config.SHOPBUY_URL, "");
		click(shop, R.id.shopbuy);
		failed();
		// An empty shop reply and a reply with only a greeting both leave no goods, so buy must
		// start nothing.
		for (String reply : new String[] { "", "<xml><duibai>客官里边请！</duibai></xml>" }) {
			Replies.set(server, Config.SHOP_URL, reply);
			ShopActivity empty = tap(main, R.id.ivzahuo, ShopActivity.class);
			// The loading dialog closing shows the reply was handled before buy is tapped.
			waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
			click(empty, R.id.shopbuy);
			assertFalse(started(empty, BuyOkActivity.class));
		}
	}

	@Test
	public void warehouseSellsTheSelectedItemAndReloads() {
		MainActivity main = newUser();
		State.User u = server.state.user("1001");
		// Ten types are given, two cakes among them, so the grid is taller than the screen and row
		// 9, bananas of type 21, needs a scroll.
		u.give(1, 2);
		for (int typeID : new int[] { 2, 3, 4, 5, 6, 11, 13, 14, 21 }) {
			u.give(typeID, 1);
		}
		MyStore store = tap(main, R.id.ivcangku, MyStore.class);
		assertEquals("  (2)", cell(store, R.id.gvlist, 0, R.id.tvgoods_num));
		assertEquals("200", text(store, R.id.yuanbaonum));
		assertEquals("【蛋糕】出售价10", text(store, R.id.tvprice));
		GridView grid = store.findViewById(R.id.gvlist);
		// The first cell starts out selected, and fewer than 10 cells are laid out at once.
		assertEquals(Set.of("蛋糕"), selected(grid));
		assertTrue(grid.getChildCount() < 10);

		scrollTo(grid, 9);
		pick(store, R.id.gvlist, 9);
		waitUntil(() -> selected(grid).equals(Set.of("香蕉")));
		assertEquals("【香蕉】出售价5", text(store, R.id.tvprice));
		assertEquals("新鲜香蕉", text(store, R.id.tvhelp));
		scrollTo(grid, 0);
		// Back at the top, no cell is highlighted, so the highlight follows row 9 rather than a
		// reused cell.
		assertEquals(Set.of(), selected(grid));
		SaleOk ok = tap(store, R.id.btnsale, SaleOk.class);
		// The banana sells for 5, so 200 becomes 205, and type 21 drops to 0.
		assertEquals(205, u.money);
		assertEquals(0, u.count(21));

		// Closing SaleOk opens a new MyStore and finishes the old one; the reload shows 205 and
		// one cell fewer, 9.
		MyStore reloaded = tap(ok, R.id.saleok_close, MyStore.class);
		assertTrue(store.isFinishing());
		waitUntil(() -> "205".equals(text(reloaded, R.id.yuanbaonum)));
		assertEquals(9, ((AdapterView<?>) reloaded.findViewById(R.id.gvlist)).getCount());
	}

	@Test
	public void reloadedWarehouseSellsTheItemItShowsSelected() {
		MainActivity main = newUser();
		State.User u = server.state.user("1001");
		u.give(1, 1);
		u.give(2, 1);
		MyStore store = tap(main, R.id.ivcangku, MyStore.class);
		pick(store, R.id.gvlist, 1);
		// onRestart reloads the warehouse and returns the price line to cake, so the sale must
		// sell cake (type 1), not the strawberry picked before.
		ShadowInstrumentation.getInstrumentation().callActivityOnRestart(store);
		waitUntil(() -> "【蛋糕】出售价10".equals(text(store, R.id.tvprice)));
		tap(store, R.id.btnsale, SaleOk.class);
		assertEquals(0, u.count(1));
		assertEquals(1, u.count(2));
	}

	@Test
	public void warehouseEmptyOrBrokenReplyFailsAndSellsNothing() throws IOException {
		MainActivity main = newUser();
		server.state.user("1001").give(1, 1);
		MyStore store = tap(main, R.id.ivcangku, MyStore.class);
		waitUntil(() -> "【蛋糕】出售价10".equals(text(store, R.id.tvprice)));
		// An empty sale reply must fail.
		Replies.set(server, Config.SALE_URL, "");
		click(store, R.id.btnsale);
		failed();
		// An empty reply and one with an unclosed tag each fail to load and leave nothing to sell.
		for (String reply : new String[] { "", "<xml><msg>ok</xml>" }) {
			Replies.set(server, Config.MYSTORE_URL, reply);
			MyStore broken = tap(main, R.id.ivcangku, MyStore.class);
			failed();
			assertEquals("没有可以出售的物品", toastOf(broken, R.id.btnsale));
		}
	}

	@Test
	public void refusalsToastTheirReason() {
		MainActivity main = newUser();
		// With zero money the shop refuses the buy with a toast.
		server.state.user("1001").money = 0;
		ShopActivity shop = shop(main);
		assertEquals("元宝不足", toastOf(shop, R.id.shopbuy));
		assertFalse(started(shop, BuyOkActivity.class));
		GetMessage board = tap(shop, R.id.shopmsg, GetMessage.class);
		// Submitting an empty message is refused before anything is posted.
		assertEquals("留言不能为空", toastOf(board, R.id.btSubmit));
		MyStore store = tap(main, R.id.ivcangku, MyStore.class);
		// The warehouse shows the zero balance and, holding nothing, refuses to sell.
		waitUntil(() -> "0".equals(text(store, R.id.yuanbaonum)));
		assertEquals("没有可以出售的物品", toastOf(store, R.id.btnsale));
		assertFalse(started(store, SaleOk.class));
	}

	@Test
	public void wishBoardPostsPerHall() {
		MainActivity main = newUser();
		RulaitangActivity hall = tap(main, R.id.ivrulaitang, RulaitangActivity.class);
		GetMessage board = tap(hall, R.id.rulaitang_xuyuan, GetMessage.class);
		assertEquals("如来堂许愿留言", text(board, R.id.message_text));
		// The & checks that the wish comes back from the board unchanged.
		type(board, R.id.edFeedback, "愿家人平安&健康");
		click(board, R.id.btSubmit);
		assertEquals("善信", cell(board, R.id.message_list, 0, R.id.item_name));
		assertEquals("愿家人平安&健康", cell(board, R.id.message_list, 0, R.id.item_text));

		GetMessage shopBoard = tap(shop(main), R.id.shopmsg, GetMessage.class);
		assertEquals("杂货铺留言", text(shopBoard, R.id.message_text));
		// Boards are kept per hall: once its adapter arrives, the shop board holds none of the
		// hall's post.
		waitUntil(() -> ((AdapterView<?>) shopBoard.findViewById(R.id.message_list)).getAdapter() != null);
		assertEquals(0, ((AdapterView<?>) shopBoard.findViewById(R.id.message_list)).getCount());
	}

	@Test
	public void wishBoardEmptyOrBrokenReplyFailsAndClosesTheSpinner() throws IOException {
		RulaitangActivity hall = tap(newUser(), R.id.ivrulaitang, RulaitangActivity.class);
		GetMessage board = tap(hall, R.id.rulaitang_xuyuan, GetMessage.class);
		// Waiting for the adapter ensures the first load is done before the post reply is swapped.
		waitUntil(() -> ((AdapterView<?>) board.findViewById(R.id.message_list)).getAdapter() != null);
		Replies.set(server, Config.SETMESSAGE_URL, "");
		type(board, R.id.edFeedback, "愿家人平安");
		click(board, R.id.btSubmit);
		failed();
		// After the failed post, an empty reply and one with mismatched tags must each fail to
		// load the board.
		for (String reply : new String[] { "", "<xml><msg><text1>善信</msg></xml>" }) {
			Replies.set(server, Config.GETMESSAGE_URL, reply);
			tap(hall, R.id.rulaitang_xuyuan, GetMessage.class);
			failed();
		}
	}

	@Test
	public void settingsTurnTheMusicOffAndOn() {
		MainActivity main = newUser();
		Setting setting = tap(main, R.id.setting, Setting.class);
		assertEquals("关闭音乐", text(setting, R.id.setting_closemusic));
		click(setting, R.id.setting_closemusic);
		assertFalse(Music.MusicOn);
		assertTrue(setting.isFinishing());
		// Settings finishes after the toggle, so a fresh screen is needed to see the label change.
		Setting again = tap(main, R.id.setting, Setting.class);
		assertEquals("开启音乐", text(again, R.id.setting_closemusic));
		click(again, R.id.setting_closemusic);
		assertTrue(Music.MusicOn);
	}

	@Test
	public void titleBarOnTheWarehouseOpensWhatItNames() {
		MyStore store = tap(newUser(), R.id.ivcangku, MyStore.class);
		// Each pair holds an icon id and the screen its tap must open, MyStore included; storing
		// them as Object lets one table hold both.
		Object[][] icons = { { R.id.setting, Setting.class }, { R.id.ivqiandao, GetSignActivity.class },
				{ R.id.ivlibao, NewUsergift.class }, { R.id.ivcangku, MyStore.class },
				{ R.id.ivzahuo, ShopActivity.class }, { R.id.ivchongzhi, ChongzhiActivity.class } };
		for (Object[] icon : icons) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) icon[1];
			assertEquals(screen, tap(store, (Integer) icon[0], screen).getClass());
		}
		// The back icon finishes the warehouse.
		click(store, R.id.ivbackmap);
		assertTrue(store.isFinishing());
	}
}
