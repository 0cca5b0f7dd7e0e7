/*
 * Drives three worship screens through the UI and checks each against the server's record for user
 * 1001: the platform with its charm popup, the dream book, and the pool shown by CybedexActivity.
 * visit opens a screen and waits out its loading dialog. Outcomes shown as image toasts are read
 * by drawable id through imageOf and toastImage. Some flows need a set order; for example, a
 * crystal boost works only after that day's worship.
 */
package com.altarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.cybedex.R;

import java.io.IOException;

import net.Config;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Replies;

/** Heavenly Master platform, Duke of Zhou's dream book and the peach-blossom pool. */
public class ShrinesTest extends App {

	/** Waits until the screen's loading dialog is gone. */
	static void settle() {
		// isShowing is called without a null check, so this is used only after a screen that shows
		// a loading dialog.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Clicks the view and returns the drawable of the image toast that follows. */
	static int imageOf(Activity a, int id) {
		// The reset means the wait below ends only on a toast caused by this click.
		ShadowToast.reset();
		click(a, id);
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		return toastImage();
	}

	/** The drawable the latest (NewToast) image toast shows. */
	static int toastImage() {
		// The drawable in the custom view's image0 is what tells one outcome from another.
		return image(ShadowToast.getLatestToast().getView(), R.id.image0);
	}

	/** Taps the row or cell at the position once it is laid out. */
	static void pick(AdapterView<?> list, int position) {
		waitUntil(() -> list.getChildCount() > position);
		// The row id comes from the adapter, so listeners get the same id a real tap would give.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		waitUntil(() -> true);
	}

	<T extends Activity> T visit(MainActivity main, int icon, Class<T> screen) {
		T s = tap(main, icon, screen);
		settle();
		return s;
	}

	TianshitaiActivity tianshitai(MainActivity main) {
		return visit(main, R.id.ivtianshitai, TianshitaiActivity.class);
	}

	/** Opens the popup, picks the charm and taps buy. */
	static void buyCharm(TianshitaiActivity t, int position) {
		click(t, R.id.kaishiqingfu);
		// The popup is not found in the activity; it is taken from the application shadow's record
		// of the latest PopupWindow.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View content = pop.getContentView();
		pick((AdapterView<?>) content.findViewById(R.id.popgrid), position);
		// Resetting after the pick means the wait ends only on the toast from buy.
		ShadowToast.reset();
		content.findViewById(R.id.tianshi_buy).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void tianshitaiWorshipRaisesItsCount() {
		MainActivity main = newUser();
		TianshitaiActivity t = tianshitai(main);
		// A new account reads 0; after worshipping, a platform visited again must read 1.
		assertEquals("0", text(t, R.id.tianshi_num));
		assertEquals(R.drawable.tianshi_jibai, imageOf(t, R.id.jibaitianshi));
		assertEquals("1", text(tianshitai(main), R.id.tianshi_num));
	}

	@Test
	public void tianshitaiBuysTheCharmPickedInThePopup() {
		MainActivity main = newUser();
		// Position 2 is type 27, and the money drop from 200 to 170 shows that it costs 30.
		buyCharm(tianshitai(main), 2);
		assertEquals(R.drawable.tianshi_buyok, toastImage());
		assertEquals(1, server.state.user("1001").count(27));
		assertEquals(170, server.state.user("1001").money);
	}

	@Test
	public void tianshitaiRefusesAHeldCharmOrShortMoney() {
		MainActivity main = newUser();
		// Holding type 25 already makes the charm at position 0 show the ishave image.
		server.state.user("1001").give(25, 1);
		TianshitaiActivity t = tianshitai(main);
		buyCharm(t, 0);
		assertEquals(R.drawable.ishave, toastImage());

		// With only 10 yuanbao, the charm at position 5 (type 30) is refused, and none is added.
		server.state.user("1001").money = 10;
		buyCharm(t, 5);
		assertEquals("元宝不足", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.state.user("1001").count(30));
	}

	@Test
	public void tianshitaiEmptyOrBrokenWarehouseReplyFailsTheBuy() throws IOException {
		TianshitaiActivity t = tianshitai(newUser());
		// The buy depends on the warehouse reply, so an empty reply and one with an unclosed tag
		// must each fail it.
		for (String reply : new String[] { "", "<xml><msg>ok</xml>" }) {
			Replies.set(server, Config.MYSTORE_URL, reply);
			buyCharm(t, 0);
			failed();
		}
	}

	@Test
	public void eachWishBoardOpensWithItsGod() {
		MainActivity main = newUser();
		// Each row holds a screen, its board button and the title the board must show; every
		// screen must finish when its board opens.
		Object[][] boards = { { tianshitai(main), R.id.tianshiliuyan, "天师台许愿留言" },
				{ visit(main, R.id.ivzhougong, ZhougongActivity.class), R.id.zhougong_liuyan, "周公像许愿留言" },
				{ visit(main, R.id.ivtaohuachi, CybedexActivity.class), R.id.xuyuanliuyan, "桃花池许愿留言" } };
		for (Object[] b : boards) {
			Activity screen = (Activity) b[0];
			GetMessage board = tap(screen, (Integer) b[1], GetMessage.class);
			assertEquals(b[2], text(board, R.id.message_text));
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void zhougongWorshipRaisesItsCount() {
		MainActivity main = newUser();
		ZhougongActivity z = visit(main, R.id.ivzhougong, ZhougongActivity.class);
		assertEquals("0", text(z, R.id.zhougong_num));
		// As on the platform, the worship count goes from 0 on the first visit to 1 on the next.
		assertEquals(R.drawable.cybedex_jibai, imageOf(z, R.id.zhougong_jibai));
		assertEquals("1", text(visit(main, R.id.ivzhougong, ZhougongActivity.class), R.id.zhougong_num));
	}

	/** Types the dream into the focused field, taps search and returns the filled result list. */
	static AdapterView<?> search(ZhougongActivity z, String dream) {
		type(z, R.id.edit_search, dream);
		// Robolectric's activity keeps its own focus field (a tap on the field sets it on a device)
		shadowOf(z).setCurrentFocus(z.findViewById(R.id.edit_search));
		click(z, R.id.img_search);
		AdapterView<?> list = z.findViewById(R.id.zhougong_list);
		// The adapter being set marks the reply as shown, even when it has no rows.
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void dreamBookListsMatchesAndShowsTheInterpretation() throws IOException {
		ZhougongActivity z = visit(newUser(), R.id.ivzhougong, ZhougongActivity.class);
		AdapterView<?> list = search(z, "蛇");
		// The search for 蛇 returns exactly one title.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("梦见蛇", list.getAdapter().getItem(0));

		pick(list, 0);
		waitUntil(() -> text(z, R.id.zhougong_text).startsWith("梦见蛇，多主财运将至"));
		assertEquals("梦见蛇", text(z, R.id.zhougong_title));
		// Picking the title fills the interpretation panel and shows it.
		assertEquals(View.VISIBLE, z.findViewById(R.id.zhougong_rl).getVisibility());

		click(z, R.id.close2);
		assertEquals(View.VISIBLE, z.findViewById(R.id.zhougong_ll).getVisibility());
		assertEquals(View.GONE, z.findViewById(R.id.zhougong_rl).getVisibility());

		// text the parser hands over in pieces (an entity, a line break) shows whole
		Replies.set(server, Config.ZHOUGONGSEARCH_URL, "<xml><contentStr>蛇缠身者&amp;蛇入怀者\n皆吉</contentStr></xml>");
		pick(list, 0);
		settle();
		// Both pieces and the line break come through joined, and the entity is decoded to &.
		assertEquals("蛇缠身者&蛇入怀者\n皆吉", text(z, R.id.zhougong_text));
		click(z, R.id.close2);
		// close2 returns from the interpretation to the list; close1 then returns from the list to
		// the count panel.
		click(z, R.id.close1);
		assertEquals(View.VISIBLE, z.findViewById(R.id.zhougongnum_rl).getVisibility());
		assertEquals(View.GONE, z.findViewById(R.id.zhougong_ll).getVisibility());
	}

	@Test
	public void zhougongTakesADreamStone() {
		MainActivity main = newUser();
		// One dream stone, type 19, lets the tap succeed, and it is used up.
		server.state.user("1001").give(19, 1);
		ZhougongActivity z = visit(main, R.id.ivzhougong, ZhougongActivity.class);
		assertEquals(R.drawable.yuanmengshiok, imageOf(z, R.id.zhougong_yuanmeng));
		assertEquals(0, server.state.user("1001").count(19));
	}

	@Test
	public void zhougongRefusesNoStoneAndEmptySearch() {
		ZhougongActivity z = visit(newUser(), R.id.ivzhougong, ZhougongActivity.class);
		// With no stone, and then with an empty field, each tap toasts its reason.
		assertEquals("仓库里没有圆梦石", toastOf(z, R.id.zhougong_yuanmeng));
		assertEquals("请填写搜索内容", toastOf(z, R.id.img_search));

		// A dream with no matches yields an empty list, not a failure.
		assertEquals(0, search(z, "打雷").getAdapter().getCount());
	}

	@Test
	public void dreamSearchEmptyOrBrokenReplyFailsAndClosesTheSpinner() throws IOException {
		ZhougongActivity z = visit(newUser(), R.id.ivzhougong, ZhougongActivity.class);
		type(z, R.id.edit_search, "蛇");
		// Focus is set once, because the loop searches the same text for each reply.
		shadowOf(z).setCurrentFocus(z.findViewById(R.id.edit_search));
		for (String reply : new String[] { "", "<xml><msg>ok</xml>" }) {
			Replies.set(server, Config.ZHOUGONGSEARCH_URL, reply);
			click(z, R.id.img_search);
			failed();
		}
	}

	CybedexActivity pool(MainActivity main) {
		CybedexActivity c = tap(main, R.id.ivtaohuachi, CybedexActivity.class);
		// The pool counts as loaded when none of the three fields still shows its placeholder; the
		// dialog is awaited as well.
		waitUntil(() -> !"桃花运".equals(text(c, R.id.taohuayun)) && !"水晶数量".equals(text(c, R.id.shuijingshuliang))
				&& !"人数".equals(text(c, R.id.taohua_num)));
		settle();
		return c;
	}

	@Test
	public void poolShowsLuckCrystalsAndWorshipCount() {
		MainActivity main = newUser();
		server.state.user("1001").give(20, 2);
		CybedexActivity c = pool(main);
		// Two crystals show as 2, while luck and the worship count start at 0.
		assertEquals("0", text(c, R.id.taohuayun));
		assertEquals("2", text(c, R.id.shuijingshuliang));
		assertEquals("0", text(c, R.id.taohua_num));
	}

	@Test
	public void poolWorshipOnceADayRaisesLuck() {
		MainActivity main = newUser();
		CybedexActivity c = pool(main);
		// The first worship raises luck to 10, with the low-luck text, and a second tap on the
		// same screen shows jibaiover.
		assertEquals(R.drawable.cybedex_jibai, imageOf(c, R.id.jibaixianzi));
		waitUntil(() -> "10".equals(text(c, R.id.taohuayun)));
		assertEquals("桃花运不行哦", text(c, R.id.taohua_text));
		assertEquals(R.drawable.jibaiover, imageOf(c, R.id.jibaixianzi));

		// A fresh visit keeps luck at 10 and counts one worshipper.
		CybedexActivity again = pool(main);
		assertEquals("10", text(again, R.id.taohuayun));
		assertEquals("1", text(again, R.id.taohua_num));
	}

	@Test
	public void poolCrystalRaisesLuck() {
		MainActivity main = newUser();
		server.state.user("1001").give(20, 1);
		CybedexActivity c = pool(main);
		imageOf(c, R.id.jibaixianzi);
		waitUntil(() -> "10".equals(text(c, R.id.taohuayun)));
		// After worship, a crystal lifts luck from 10 to 25, moves the text up a tier and is
		// spent.
		assertEquals(R.drawable.cybedex_jiacheng, imageOf(c, R.id.jiaqiangtaohua));
		waitUntil(() -> "25".equals(text(c, R.id.taohuayun)) && "0".equals(text(c, R.id.shuijingshuliang)));
		assertEquals("桃花运一般哦", text(c, R.id.taohua_text));
		assertEquals(0, server.state.user("1001").count(20));
	}

	@Test
	public void poolBuysACrystal() {
		MainActivity main = newUser();
		CybedexActivity c = pool(main);
		// Buying a crystal costs 20, so 200 becomes 180.
		assertEquals(R.drawable.cybedex_buyok, imageOf(c, R.id.taohuabuy));
		waitUntil(() -> "1".equals(text(c, R.id.shuijingshuliang)));
		assertEquals(180, server.state.user("1001").money);
	}

	@Test
	public void poolRefusesBoostWithoutCrystalOrLuckAndASecondWorship() {
		MainActivity main = newUser();
		CybedexActivity c = pool(main);
		assertEquals("0", text(c, R.id.shuijingshuliang));
		// With no crystal the boost shows taohua_no.
		assertEquals(R.drawable.taohua_no, imageOf(c, R.id.jiaqiangtaohua));

		server.state.user("1001").give(20, 1);
		CybedexActivity d = pool(main);
		// With a crystal but before worship it shows jibaifirst; after worship and one boost, a
		// second boost shows jiaqiangover.
		assertEquals(R.drawable.jibaifirst, imageOf(d, R.id.jiaqiangtaohua));
		imageOf(d, R.id.jibaixianzi);
		waitUntil(() -> "10".equals(text(d, R.id.taohuayun)));
		imageOf(d, R.id.jiaqiangtaohua);
		waitUntil(() -> "25".equals(text(d, R.id.taohuayun)));
		assertEquals(R.drawable.jiaqiangover, imageOf(d, R.id.jiaqiangtaohua));

		// a screen that has not recorded today's worship is refused by the server
		assertEquals("今天已经祭拜过仙子了，明天再来吧", toastOf(pool(main), R.id.jibaixianzi));
	}
}
