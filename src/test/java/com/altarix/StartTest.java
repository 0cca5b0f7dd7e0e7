package com.altarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.cybedex.R;

import java.io.IOException;

import net.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.Replies;

/** Log in, register, the main map and log-out, against the server stand-in. */
public class StartTest extends App {

	@Test
	public void registerLandsOnTheMapWithNicknameAndVip() {
		MainActivity main = newUser();
		assertEquals("善信", text(main, R.id.txusername));
		waitUntil(() -> "VIP初".equals(text(main, R.id.tvvip)));
	}

	@Test
	public void logInFromTheLauncher() {
		// newUser() runs here only to create the account; the map screen it returns is left
		// unused, and a fresh log-in screen is launched.
		newUser();
		LoginActivity login = launch();
		type(login, R.id.email, "shanxin@example.com");
		type(login, R.id.password, "secret1");
		click(login, R.id.loginbutton);
		MainActivity main = open(login, MainActivity.class);
		waitUntil(() -> "善信".equals(text(main, R.id.txusername)));
	}

	@Test
	public void wrongPasswordOrEmptyFieldStaysOnLogin() {
		newUser();
		LoginActivity login = launch();
		type(login, R.id.email, "shanxin@example.com");
		// Only the email is filled in, so the password field is still empty for this first click.
		assertEquals("请输入邮箱和密码", toastOf(login, R.id.loginbutton));

		type(login, R.id.password, "wrong");
		assertEquals("邮箱或密码错误", toastOf(login, R.id.loginbutton));
		// This is checked once, after both clicks: neither the empty field nor the wrong password
		// may open the map or close the log-in screen.
		assertFalse(started(login, MainActivity.class));
		assertFalse(login.isFinishing());
	}

	@Test
	public void takenNicknameAndTakenEmailAreRefused() {
		newUser();
		RegisterActivity reg = tap(launch(), R.id.fastregister, RegisterActivity.class);
		type(reg, R.id.rename, "善信");
		type(reg, R.id.reemail, "other@example.com");
		type(reg, R.id.repsd, "pw");
		type(reg, R.id.rerpsd, "pw");
		// The nickname belongs to the account newUser() made, while the email is new, so only the
		// nickname check can refuse; the expected text keeps its leading space.
		assertEquals(" 昵称已被占用", toastOf(reg, R.id.fastfinish));

		// Now the nickname is free and the email is the taken one; both password fields keep the
		// values typed above.
		type(reg, R.id.rename, "信女");
		type(reg, R.id.reemail, "shanxin@example.com");
		assertEquals("邮箱已经存在请重新注册", toastOf(reg, R.id.fastfinish));
		assertTrue(started(reg, RegisterActivity.class));
	}

	@Test
	public void registrationEmptyOrBrokenReplyFailsAndOneWithSpacesLandsOnTheMap() throws IOException {
		// There is no newUser() here, so 善信 and its email are free, and only the forced replies
		// decide each outcome.
		RegisterActivity reg = tap(launch(), R.id.fastregister, RegisterActivity.class);
		type(reg, R.id.rename, "善信");
		type(reg, R.id.reemail, "shanxin@example.com");
		type(reg, R.id.repsd, "pw");
		type(reg, R.id.rerpsd, "pw");
		// Replies.set replaces the whole route for that address's path, so a forced body answers
		// every later click in this test until it is set again.
		Replies.set(server, Config.CHECKNAME_URL, "");
		click(reg, R.id.fastfinish);
		failed();
		Replies.set(server, Config.CHECKNAME_URL, "true");
		// With the name check now answering "true", both registration replies, an empty body and
		// one cut off after its opening uid tag, must still end in failure.
		for (String reply : new String[] { "", "<xml><uid>" }) {
			Replies.set(server, Config.REGIST_URL, reply);
			click(reg, R.id.fastfinish);
			failed();
		}
		// A complete reply whose tags are split by newlines must still be read as uid 1001, open
		// the map and show no toast.
		Replies.set(server, Config.REGIST_URL, "<xml>\n<uid>1001</uid>\n</xml>");
		click(reg, R.id.fastfinish);
		open(reg, MainActivity.class);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void rememberFillsTheFieldsOnTheNextStart() {
		newUser();
		LoginActivity login = launch();
		type(login, R.id.email, "shanxin@example.com");
		type(login, R.id.password, "secret1");
		((CheckBox) login.findViewById(R.id.checkBox1)).setChecked(true);
		click(login, R.id.loginbutton);
		open(login, MainActivity.class);

		// This is a second log-in screen, opened after the successful log-in, and nothing is typed
		// into it.
		LoginActivity again = launch();
		assertEquals("shanxin@example.com", text(again, R.id.email));
		assertEquals("secret1", text(again, R.id.password));
		assertTrue(((CheckBox) again.findViewById(R.id.checkBox1)).isChecked());
	}

	@Test
	public void eachIconOnTheMapOpensItsScreen() {
		MainActivity main = newUser();
		// Each row pairs an icon with the screen it must open. Some screens appear twice
		// (CaishendianActivity, XianzudianActivity), so a row checks its own icon and does not
		// require distinct screens.
		Object[][] icons = {
				{ R.id.ivchongzhi, ChongzhiActivity.class }, { R.id.ivzahuo, ShopActivity.class },
				{ R.id.ivcangku, MyStore.class }, { R.id.ivlibao, NewUsergift.class },
				{ R.id.ivqiandao, GetSignActivity.class }, { R.id.setting, Setting.class },
				{ R.id.ivrulaitang, RulaitangActivity.class }, { R.id.ivguanyintang, GuanYinTangActivity.class },
				{ R.id.ivfulushou, FuLuShouActivity.class }, { R.id.ivguanyinqian, GuanyinqianActivity.class },
				{ R.id.ivgongdexiang, GongdexiangActivity.class }, { R.id.ivcaishendian, CaishendianActivity.class },
				{ R.id.ivguangongdian, GuangongdianActivity.class }, { R.id.ivzaoshendian, ZaoshenActivity.class },
				{ R.id.ivzhongkuidian, ZhongkuidianActivity.class }, { R.id.ivshuangseqiu, CaishendianActivity.class },
				{ R.id.ivxianzudian, XianzudianActivity.class }, { R.id.ivdengji, XianzudianActivity.class },
				{ R.id.ivtaohuachi, CybedexActivity.class }, { R.id.ivtianshitai, TianshitaiActivity.class },
				{ R.id.ivzhougong, ZhougongActivity.class }, { R.id.ivbaozang, Bangzangdoor.class },
				{ R.id.about, AboutActivity.class }, { R.id.ivhitmouse, HitGameActivity.class } };
		for (Object[] icon : icons) {
			// The cast of icon[1] is unchecked because the table holds Object; the assertion below
			// compares exact classes, so a subclass of the expected screen would fail.
			@SuppressWarnings("unchecked")
			Activity screen = tap(main, (Integer) icon[0], (Class<? extends Activity>) icon[1]);
			assertEquals(icon[1], screen.getClass());
		}
	}

	@Test
	public void settingLogsOutToTheLoginScreen() {
		MainActivity main = newUser();
		Setting setting = tap(main, R.id.setting, Setting.class);
		LoginActivity login = tap(setting, R.id.setting_denglu, LoginActivity.class);
		// The map screen itself must be finishing, so log-out closes it rather than leaving it
		// under the log-in screen.
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class, login.getClass());
	}
}
