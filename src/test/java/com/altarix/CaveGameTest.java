/*
 * Drives the treasure door, cave, chest records, whack-a-mouse game with its ranking, and the
 * about screen, using the App helpers against the stub server. Prize, refusal, start and game-over
 * dialogs are not activities, so the dialog helpers find a shown dialog by a view id it holds.
 * Tests set the stub's state (keys through give, money directly) before opening screens.
 * Replies.set replaces one URL's reply with empty or malformed text to reach the failure path. The
 * game runs on threads whose class names start with game.Listener, and stopGame ends and joins
 * them after every test.
 */
package com.altarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cybedex.R;

import game.Listener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.IntStream;

import net.Config;
import net.NetWork;

import openGL.ParticleView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Replies;
import stub.State;

/** The treasure door and cave, its records, whack-a-mouse with its ranking, and the about screen. */
public class CaveGameTest extends App {
	/**
	 * The item type the tests use as the key: give(KEY, n) hands keys out and count(KEY) reads
	 * them back.
	 */
	static final int KEY = 18;
	/**
	 * mouseOut returns an index into this array, which tests map back to a view id for the click.
	 */
	static final int[] HOLES = { R.id.mouse1, R.id.mouse2, R.id.mouse3, R.id.mouse4, R.id.mouse5, R.id.mouse6,
			R.id.mouse7, R.id.mouse8, R.id.mouse9 };

	/** Host clean-up: a game still running would go on posting to the next test's looper. */
	@After
	public void stopGame() throws InterruptedException {
		// The joins below rely on the game threads ending once this static flag is false.
		Listener.isrun = false;
		// The test holds no reference to the game's threads, so it scans all live ones; startsWith
		// also matches nested and anonymous classes of Listener.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith("game.Listener")) {
				t.join();
			}
		}
	}

	/** The newest dialog on show that holds the view. */
	static Dialog dialogWith(int id) {
		Dialog[] found = new Dialog[1];
		waitUntil(() -> {
			// Keeps the last match in show order, so when several dialogs hold the view the newest
			// one wins; closed dialogs are skipped.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.findViewById(id) != null) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	static void click(Dialog d, int id) {
		// Unlike App.click, this leaves the started-activity queue alone and only runs the main
		// looper.
		d.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static Cangbaodong cave(MainActivity main) {
		return tap(tap(main, R.id.ivbaozang, Bangzangdoor.class), R.id.baozang_enter, Cangbaodong.class);
	}

	/** Opens the chest; returns the prize's name from the dialog after the key count reloads. */
	static String openChest(Cangbaodong cave, int chest) {
		String before = text(cave, R.id.baozang_num);
		click(cave, chest);
		// The chest's reply comes as a dialog holding goods_baoxiang, the same layout the no-key
		// refusal uses.
		Dialog prize = dialogWith(R.id.goods_baoxiang);
		String won = text(prize, R.id.goods_baoxiang);
		assertTrue(won, won.matches("恭喜您获得.+一个，已放入仓库"));
		assertNotNull(((ImageView) prize.findViewById(R.id.goods_image)).getDrawable());
		// The key count differs from its value before the click only after the cave has reloaded,
		// so checks after return see the new count.
		waitUntil(() -> !before.equals(text(cave, R.id.baozang_num)));
		click(prize, R.id.close_baoxiang);
		assertFalse(prize.isShowing());
		// Index 5 is the length of the fixed prefix checked above, so the prize name runs from
		// there to the "一个" that follows it; "恭喜您获得蛋糕一个，已放入仓库" gives "蛋糕".
		return won.substring(5, won.indexOf("一个"));
	}

	/** Waits for a mouse to come out and returns its hole. */
	static int mouseOut(Activity game) {
		// -1 means no mouse seen yet.
		int[] hole = { -1 };
		waitUntil(() -> {
			for (int i = 0; i < HOLES.length; i++) {
				View v = game.findViewById(HOLES[i]);
				// A hole holds a mouse only when its background was made from R.drawable.mouse1;
				// any other background, or none, counts as empty.
				if (v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.mouse1) {
					hole[0] = i;
				}
			}
			return hole[0] >= 0;
		});
		return hole[0];
	}

	static HitGameActivity startGame(MainActivity main) {
		HitGameActivity game = tap(main, R.id.ivhitmouse, HitGameActivity.class);
		// The mice start only after the start dialog's button is clicked.
		click(dialogWith(R.id.hitstart), R.id.hitstart);
		return game;
	}

	/** Lets the mice escape until the lives run out; returns the game-over dialog. */
	static Dialog gameOver(Activity game) {
		// Waits for each lives value in turn, so each step gets its own ten-second timeout instead
		// of one for the whole game.
		for (String lives : new String[] { "3", "2", "1" }) {
			waitUntil(() -> lives.equals(text(game, R.id.game_number)));
		}
		Dialog over = dialogWith(R.id.hit_count);
		// Once the game-over dialog shows, the lives counter must read 0.
		assertEquals("0", text(game, R.id.game_number));
		return over;
	}

	/** Rows of a record list: "name goods" each. */
	static String rows(Activity screen) {
		ListView list = screen.findViewById(R.id.baozang_list);
		// The adapter is set only after the records reply, so its presence means the list has
		// loaded.
		waitUntil(() -> list.getAdapter() != null);
		ListAdapter a = list.getAdapter();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			// A null convertView makes each row inflate afresh, so this does not depend on the
			// ListView having been laid out.
			View row = a.getView(i, null, list);
			b.append(((TextView) row.findViewById(R.id.name)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.goods)).getText()).append(';');
		}
		// For two rows this gives "a x;b y;", with the trailing semicolon kept; an empty list
		// gives "".
		return b.toString();
	}

	/** A game played elsewhere: the score sent as the app sends it. */
	static void played(String uid, int score) throws Exception {
		HashMap<String, String> p = new HashMap<>();
		p.put("uid", uid);
		p.put("soccer", String.valueOf(score));
		// Goes through the app's own NetWork call and the proxy settings from App, so the score
		// reaches the stub as an upload from the app would.
		NetWork.sendGetRequest(Config.SETSCORE_URL, p, "utf-8");
	}

	@Test
	public void treasureDoorShowsTheParticlesAndOpensTheCaveAndRecharge() {
		Bangzangdoor door = tap(newUser(), R.id.ivbaozang, Bangzangdoor.class);
		View particles = door.findViewById(R.id.particleView1);
		// The door must hold a ParticleView that is actually shown, not just present in the
		// layout.
		assertTrue(particles instanceof ParticleView && particles.isShown());
		tap(door, R.id.baozang_enter, Cangbaodong.class);
		tap(door, R.id.baozang_chongzhi, ChongzhiActivity.class);
	}

	@Test
	public void aKeyOpensAChestForAPrizeAndTheBuyButtonBuysAKey() {
		MainActivity main = newUser();
		// "1001" is the account newUser has just made.
		State.User u = server.state.user("1001");
		u.give(KEY, 1);
		Cangbaodong cave = cave(main);
		// Waits for the cave's key count to show 1 before a chest is clicked.
		waitUntil(() -> "1".equals(text(cave, R.id.baozang_num)));
		openChest(cave, R.id.baoxiang1);
		assertEquals("0", text(cave, R.id.baozang_num));
		// Counts all item types 1 to 34, whatever the prize turned out to be; KEY lies in that
		// range but is back to 0, so the sum of 1 is the prize alone.
		assertEquals(1, IntStream.rangeClosed(1, 34).map(u::count).sum());

		click(cave, R.id.baoxiang_buy);
		waitUntil(() -> "1".equals(text(cave, R.id.baozang_num)));
		// The account starts with 200, so the key cost 20: 200 - 20 = 180.
		assertEquals(180, u.money);
	}

	@Test
	public void noKeyIsRefusedAChestOpensOnceAndAKeyNeedsTheMoney() {
		MainActivity main = newUser();
		Cangbaodong cave = cave(main);
		// With no key, the chest answers with a refusal in the prize dialog's layout.
		click(cave, R.id.baoxiang2);
		Dialog refused = dialogWith(R.id.goods_baoxiang);
		assertEquals("没有金钥匙，请先购买", text(refused, R.id.goods_baoxiang));
		assertEquals(R.drawable.jinyaoshi, image(refused.getWindow().getDecorView(), R.id.goods_image));
		click(refused, R.id.close_baoxiang);

		// A second click on the same chest gets a toast instead of the dialog, even though the
		// first click was refused.
		assertEquals("宝箱已经打开了", toastOf(cave, R.id.baoxiang2));
		// 19 is one below the key price of 20 worked out in the test above, so the purchase must
		// be refused and no key added.
		server.state.user("1001").money = 19;
		assertEquals("元宝不足", toastOf(cave, R.id.baoxiang_buy));
		assertEquals(0, server.state.user("1001").count(KEY));
	}

	@Test
	public void aChestReplyInSeveralTextsLeavesNoSpinnerAndEachPrizeDialogCloses() throws IOException {
		MainActivity main = newUser();
		Cangbaodong cave = cave(main);
		waitUntil(() -> "0".equals(text(cave, R.id.baozang_num)));
		// One reply holding two msg elements, so one chest must bring up two prize dialogs.
		Replies.set(server, Config.OPEN_URL,
				"<xml> <msg>恭喜您获得蛋糕一个，已放入仓库</msg> <msg>恭喜您获得草莓一个，已放入仓库</msg> </xml>");
		// Dialogs shown from this index on belong to this click.
		int before = ShadowDialog.getShownDialogs().size();
		click(cave, R.id.baoxiang1);
		List<Dialog> prizes = new ArrayList<>();
		waitUntil(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			prizes.clear();
			for (Dialog d : shown.subList(before, shown.size())) {
				// Any new spinner still showing means not done yet; the list is rebuilt from
				// scratch on every poll.
				if (d instanceof ProgressDialog && d.isShowing()) {
					return false;
				} else if (d.findViewById(R.id.goods_baoxiang) != null) {
					prizes.add(d);
				}
			}
			return !prizes.isEmpty();
		});
		// One prize dialog for each msg element in the reply.
		assertEquals(2, prizes.size());
		for (Dialog prize : prizes) {
			click(prize, R.id.close_baoxiang);
			assertFalse(prize.isShowing());
		}
	}

	@Test
	public void caveAndRecordsEmptyOrBrokenRepliesFailAndCloseTheSpinner() throws IOException {
		MainActivity main = newUser();
		Cangbaodong cave = cave(main);
		waitUntil(() -> "0".equals(text(cave, R.id.baozang_num)));
		Replies.set(server, Config.OPEN_URL, "");
		click(cave, R.id.baoxiang1);
		failed();
		Replies.set(server, Config.SHOPBUY_URL, "");
		click(cave, R.id.baoxiang_buy);
		failed();
		// Two bad replies: an empty body, and XML whose msg element is never closed.
		for (String reply : new String[] { "", "<xml><msg>ok</xml>" }) {
			Replies.set(server, Config.GETOPEN_URL, reply);
			tap(cave, R.id.debaojilu, BaozangList.class);
			failed();
			Replies.set(server, Config.MYSTORE_URL, reply);
			// Opening the cave again requests the warehouse for the key count, so the replaced
			// MYSTORE_URL reply must fail here too.
			cave(main);
			failed();
		}
	}

	@Test
	public void recordsListWhoWonWhat() {
		MainActivity main = newUser();
		server.state.user("1001").give(KEY, 1);
		Cangbaodong cave = cave(main);
		waitUntil(() -> "1".equals(text(cave, R.id.baozang_num)));
		String prize = openChest(cave, R.id.baoxiang3);
		// One row, this account's name and the prize just won.
		assertEquals("善信 " + prize + ";", rows(tap(cave, R.id.debaojilu, BaozangList.class)));
	}

	@Test
	public void hittingAMouseScoresMissesCostLivesAndTheScoreIsUploadedAtGameOver() {
		MainActivity main = newUser();
		HitGameActivity game = startGame(main);
		// Clicks the hole the mouse came out of, so the hit counter goes to 1.
		click(game, HOLES[mouseOut(game)]);
		assertEquals("1", text(game, R.id.hit_number));
		// Reset so the wait for the upload toast below sees only toasts from after the game.
		ShadowToast.reset();
		Dialog over = gameOver(game);
		assertEquals("1", text(over, R.id.hit_count));
		waitUntil(() -> "上传分数成功".equals(ShadowToast.getTextOfLatestToast()));
		// The ranking shows the score that was just uploaded.
		assertEquals("善信 1;", rows(tap(game, R.id.paihang, HitScore.class)));

		// Restarting closes the dialog, sets the hits back to 0, and mice come out again.
		click(over, R.id.restart);
		assertFalse(over.isShowing());
		assertEquals("0", text(game, R.id.hit_number));
		mouseOut(game);
	}

	@Test
	public void aRestartStartsWithFourLives() {
		HitGameActivity game = startGame(newUser());
		click(gameOver(game), R.id.restart);
		// A new game starts with 4 lives, one more than the first value gameOver waits for.
		assertEquals("4", text(game, R.id.game_number));
	}

	@Test
	public void theGameRunsAgainOnTheNextVisitAfterAGameOver() {
		MainActivity main = newUser();
		HitGameActivity game = startGame(main);
		// Exit finishes the game screen; the next visit must still start a game that runs.
		click(gameOver(game), R.id.hit_exit2);
		assertTrue(game.isFinishing());
		mouseOut(startGame(main));
	}

	@Test
	public void rankingShowsTheBestScoreOfEachPlayerHighestFirst() throws Exception {
		newUser();
		MainActivity main = register("信女", "xinnv@example.com", "secret2");
		// Account 1001 plays twice; only its better score, 12, must appear, and 1002 is the second
		// account, registered above.
		played("1001", 12);
		played("1002", 30);
		played("1001", 5);
		HitGameActivity game = tap(main, R.id.ivhitmouse, HitGameActivity.class);
		// Best score per player, highest first.
		assertEquals("信女 30;善信 12;", rows(tap(game, R.id.paihang, HitScore.class)));
	}

	@Test
	public void noPlaysLeftTodayIsToldButTheGameStillOpens() throws Exception {
		MainActivity main = newUser();
		// Five plays recorded for today; the next visit must get the toast yet still show the
		// start dialog.
		for (int i = 0; i < 5; i++) {
			played("1001", 0);
		}
		ShadowToast.reset();
		tap(main, R.id.ivhitmouse, HitGameActivity.class);
		waitUntil(() -> "今天游戏次数已经用完，明天在来吧！".equals(ShadowToast.getTextOfLatestToast()));
		dialogWith(R.id.hitstart);
	}

	@Test
	public void gameAndRankingEmptyOrBrokenRepliesFailAndCloseTheSpinner() throws IOException {
		MainActivity main = newUser();
		HitGameActivity game = tap(main, R.id.ivhitmouse, HitGameActivity.class);
		dialogWith(R.id.hitstart);
		for (String reply : new String[] { "", "<xml><msg>ok</xml>" }) {
			Replies.set(server, Config.HITSCORE_URL, reply);
			tap(game, R.id.paihang, HitScore.class);
			failed();
		}
		// The play-count request is made when the game screen opens, so opening it again with an
		// empty reply must fail.
		Replies.set(server, Config.HITCOUNT_URL, "");
		tap(main, R.id.ivhitmouse, HitGameActivity.class);
		failed();
	}

	@Test
	public void aboutOpensAndCloses() {
		AboutActivity about = tap(newUser(), R.id.about, AboutActivity.class);
		click(about, R.id.about_close);
		assertTrue(about.isFinishing());
	}
}
