/*
 * Checks the daily sign-in, new-user pack, login gift and recharge screens against the stub's
 * account state, reading server.state to confirm that items and money change only on success.
 * Payment goes through Alipay.setPaid, a static switch that unpaid() sets back to false after
 * every test so a paid state never reaches the next one.
 */
package com.altarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import alipay.Alipay;

import com.cybedex.R;

import java.io.IOException;

import net.Config;

import org.junit.After;
import org.junit.Test;

import stub.Replies;
import stub.State;

/** Daily sign-in, new-user pack, login gift and recharge, against the server stand-in. */
public class GiftRechargeTest extends App {

	@After
	public void unpaid() {
		Alipay.setPaid(false);
	}

	/**
	 * Refusal screens reuse the success layout; the arguments are the view ids for image, title
	 * and reason, and the title must read "非常抱歉" with the error image.
	 */
	static void assertRefused(Activity a, int image, int title, int word, String reason) {
		waitUntil(() -> "非常抱歉".equals(text(a, title)));
		assertEquals(reason, text(a, word));
		assertEquals(R.drawable.error, image(a, image));
	}

	@Test
	public void dailySignInGivesOneGiftADay() {
		MainActivity main = newUser();
		GetSignActivity sign = tap(main, R.id.ivqiandao, GetSignActivity.class);
		waitUntil(() -> "恭喜您领取成功".equals(text(sign, R.id.tvsignok)));
		String gift = text(sign, R.id.tvsignok_word);
		MyStore store = tap(sign, R.id.btnsign_gostore, MyStore.class);
		// The gift must be the first cell in the warehouse grid, with a count of 1; the cell
		// helper comes from ShopStoreTest.
		assertEquals(gift, ShopStoreTest.cell(store, R.id.gvlist, 0, R.id.tvgoods));
		assertEquals("  (1)", ShopStoreTest.cell(store, R.id.gvlist, 0, R.id.tvgoods_num));

		GetSignActivity again = tap(main, R.id.ivqiandao, GetSignActivity.class);
		// A second sign-in on the same day is refused on the same screen.
		assertRefused(again, R.id.iv_oksign, R.id.tvsignok, R.id.tvsignok_word, "今天已经签到过了");
	}

	@Test
	public void signInEmptyOrBrokenReplyFailsAndClosesTheSpinner() throws IOException {
		MainActivity main = newUser();
		for (String reply : new String[] { "", "<xml><msg>ok</xml>" }) {
			Replies.set(server, Config.SIGN_URL, reply);
			tap(main, R.id.ivqiandao, GetSignActivity.class);
			failed();
		}
	}

	@Test
	public void newUserPackOncePerAccount() {
		MainActivity main = newUser();
		State.User u = server.state.user("1001");
		NewUsergift pack = tap(main, R.id.ivlibao, NewUsergift.class);
		waitUntil(() -> "恭喜您领取成功".equals(text(pack, R.id.tvnewok)));
		assertEquals("檀香×3、油灯×3、蜡烛×2、蛋糕×1", text(pack, R.id.tvok_word));
		// The account holds 3 of item type 14 after the pack.
		assertEquals(3, u.count(14));

		NewUsergift again = tap(main, R.id.ivlibao, NewUsergift.class);
		assertRefused(again, R.id.iv_isnew, R.id.tvnewok, R.id.tvok_word, "新手礼包已经领取过了");
		// The refused second claim adds nothing, so the count stays 3.
		assertEquals(3, u.count(14));
	}

	@Test
	public void newUserPackEmptyReplyFailsAndClosesTheSpinner() throws IOException {
		MainActivity main = newUser();
		Replies.set(server, Config.NEWUSERGIFT_URL, "");
		tap(main, R.id.ivlibao, NewUsergift.class);
		failed();
	}

	@Test
	public void loginGiftShowsTipsAndGoesToStore() {
		MainActivity main = newUser();
		// The map starts the login gift screen by itself, so it is taken from the map's started
		// intents without a click.
		Gift_Activity gift = open(main, Gift_Activity.class);
		assertEquals("新手礼包、每日签到礼包", text(gift, R.id.good));
		assertEquals("您有新手礼包、每日签到礼包尚未领取，点礼包和签到领取", text(gift, R.id.msg));
		tap(gift, R.id.giftbtn_gostore, MyStore.class);
		assertTrue(gift.isFinishing());
	}

	@Test
	public void rechargeFromTheWarehouseCreditsOnlyWhenPaid() {
		MainActivity main = newUser();
		State.User u = server.state.user("1001");
		MyStore store = tap(main, R.id.ivcangku, MyStore.class);
		ChongzhiActivity pay = tap(store, R.id.ivchongzhi, ChongzhiActivity.class);
		// An empty amount is refused before any payment is tried.
		assertEquals("充值金额不能为空", toastOf(pay, R.id.setting_chongzhi));
		type(pay, R.id.chongzhi_edit, "5");
		// 5 entered shows 50, ten yuanbao for each unit.
		assertEquals("元（兑换50元宝）", text(pay, R.id.show_text));
		assertEquals("支付失败", toastOf(pay, R.id.setting_chongzhi));
		// A failed payment leaves the starting 200 untouched.
		assertEquals(200, u.money);

		Alipay.setPaid(true);
		assertEquals("充值元宝成功", toastOf(pay, R.id.setting_chongzhi));
		waitUntil(() -> pay.findViewById(R.id.goto_store).getVisibility() == View.VISIBLE);
		// 200 + 50 = 250 once payment succeeds.
		assertEquals(250, u.money);
		MyStore paid = tap(pay, R.id.goto_store, MyStore.class);
		// The warehouse reached from the recharge screen loads the new balance.
		waitUntil(() -> "250".equals(text(paid, R.id.yuanbaonum)));
	}
}
