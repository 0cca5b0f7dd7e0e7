package stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Accounts, the main map, shop, warehouse, gifts, recharge and wish boards. */
final class AccountCalls {
	/** The bar's scale on every screen (they all setMax(10000)) and the VIP thresholds. */
	static final int EXP_TOTAL = 10000;
	static final int LEVEL2_EXP = 1000;
	static final int LEVEL3_EXP = 5000;
	/** The new-user pack: {typeID, count}. */
	static final int[][] NOVICE_PACK = { { 14, 3 }, { 15, 3 }, { 12, 2 }, { 1, 1 } };
	/** 元宝 per 元 recharged. */
	static final int YUANBAO_PER_RMB = 10;

	private static final Random RANDOM = new Random();

	private AccountCalls() {
	}

	static void register(StubServer s) {
		State st = s.state;

		s.route("/Index.aspx", p -> "1".equals(p.get("mode")) ? registerUser(st, p) : login(st, p));

		s.route("/XML/CheckName.aspx", p -> {
			String name = v(p, "Name").trim();
			return Xml.msg(!name.isEmpty() && st.byName(name) == null);
		});

		s.route("/XML/GetUserInfo.aspx", p -> {
			State.User u = st.user(p.get("uid"));
			if (u == null) {
				return Xml.msg(TempleCalls.NO_USER);
			}
			int level = u.exp < LEVEL2_EXP ? 1 : u.exp < LEVEL3_EXP ? 2 : 3;
			return Xml.doc(Xml.el("nickName", u.name), Xml.el("Exp", Math.min(u.exp, EXP_TOTAL)),
					Xml.el("Exp_Totla", EXP_TOTAL), Xml.el("Exp_Level", level), Xml.el("isNew", u.isNew));
		});

		s.route("/XML/GetPublish.aspx", p -> "{\"result\":\"true\",\"GongGao\":\"欢迎来到网上祈福，已有" + st.users.size()
				+ "位善信在此上香祈福。每日签到可领取供品一份，新用户可领取新手礼包。\"}");

		s.route("/XML/GetLoginFlashTips.aspx", p -> {
			State.User u = st.user(p.get("uid"));
			if (u == null) {
				return Xml.msg(TempleCalls.NO_USER);
			}
			List<String> gifts = new ArrayList<>();
			if ("1".equals(u.isNew)) {
				gifts.add("新手礼包");
			}
			if (!LocalDate.now().equals(u.signed)) {
				gifts.add("每日签到礼包");
			}
			String tips = String.join("、", gifts);
			return Xml.doc(Xml.el("tips", tips), Xml.el("msg", tips.isEmpty() ? "" : "您有" + tips + "尚未领取，点礼包和签到领取"));
		});

		s.route("/XML/GetSignPackage.aspx", p -> {
			State.User u = st.user(p.get("uid"));
			if (u == null) {
				return Xml.msg(TempleCalls.NO_USER);
			}
			LocalDate today = LocalDate.now();
			if (today.equals(u.signed)) {
				return Xml.msg("今天已经签到过了");
			}
			List<State.Item> all = st.items();
			State.Item item = all.get(RANDOM.nextInt(all.size()));
			u.signed = today;
			u.give(item.typeID, 1);
			return Xml.doc(Xml.el("msg", "ok"), Xml.el("gift", item.name));
		});

		s.route("/XML/GetNovicePackage.aspx", p -> {
			State.User u = st.user(p.get("uid"));
			if (u == null) {
				return Xml.msg(TempleCalls.NO_USER);
			}
			if (!"1".equals(u.isNew)) {
				return Xml.msg("新手礼包已经领取过了");
			}
			List<String> got = new ArrayList<>();
			for (int[] g : NOVICE_PACK) {
				State.Item item = st.catalogue.get(g[0]);
				if (item != null) {
					u.give(item.typeID, g[1]);
					got.add(item.name + "×" + g[1]);
				}
			}
			u.isNew = "0";
			return Xml.doc(Xml.el("msg", "ok"), Xml.el("gift", String.join("、", got)));
		});

		s.route("/XML/GetShopInfo.aspx", p -> {
			StringBuilder b = new StringBuilder(Xml.el("duibai", "客官里边请！小店" + st.catalogue.size() + "样供品，件件灵验。"));
			for (State.Item item : st.items()) {
				b.append(item.xml(1));
			}
			return Xml.doc(b.toString());
		});

		s.route("/XML/GetPurchaseRecords.aspx", p -> {
			List<String[]> rows = new ArrayList<>();
			st.purchases.forEach((name, n) -> rows.add(0, new String[] { name, String.valueOf(n) }));
			return Xml.records(rows);
		});

		s.route("/XML/SetBuyProduct.aspx", p -> {
			State.User u = st.user(p.get("uid"));
			State.Item item = st.item(p.get("typeID"));
			if (u == null) {
				return Xml.msg(TempleCalls.NO_USER);
			}
			if (item == null) {
				return Xml.msg("没有这件商品");
			}
			if (!TempleCalls.pay(u, item.prize)) {
				return Xml.msg(TempleCalls.NO_MONEY);
			}
			u.give(item.typeID, 1);
			Integer had = st.purchases.remove(u.name);
			st.purchases.put(u.name, (had == null ? 0 : had) + 1);
			return Xml.msg("ok");
		});

		s.route("/XML/GetMyProducts.aspx", p -> {
			State.User u = st.user(p.get("uid"));
			if (u == null) {
				return Xml.msg(TempleCalls.NO_USER);
			}
			StringBuilder b = new StringBuilder(Xml.el("MyMoney", u.money));
			u.items.forEach((typeID, n) -> {
				State.Item item = st.catalogue.get(typeID);
				if (item != null) {
					b.append(item.xml(n));
				}
			});
			return Xml.doc(b.toString());
		});

		s.route("/XML/SetSellMyProduct.aspx", p -> {
			State.User u = st.user(p.get("uid"));
			State.Item item = st.item(p.get("typeID"));
			if (u == null) {
				return Xml.msg(TempleCalls.NO_USER);
			}
			if (item == null || !u.take(item.typeID, 1)) {
				return Xml.msg("仓库里没有这件物品");
			}
			u.money += item.outprize;
			return Xml.msg("ok");
		});

		s.route("/XML/CreateOrderList.aspx", p -> {
			State.User u = st.user(p.get("uid"));
			int rmb = TempleCalls.num(p.get("rmb"), -1);
			if (u == null) {
				return Xml.msg(TempleCalls.NO_USER);
			}
			if (rmb <= 0) {
				return Xml.msg("充值金额不正确");
			}
			String id = "CZ" + (10001 + st.orders.size());
			st.orders.put(id, new State.Order(u.uid, rmb));
			return Xml.msg(id);
		});

		s.route("/XML/FinishOrderList.aspx", p -> {
			State.Order o = st.orders.get(v(p, "out_trade_no"));
			if (o == null) {
				return Xml.msg("订单不存在");
			}
			if (o.paid) {
				return Xml.msg("订单已完成");
			}
			if (TempleCalls.num(p.get("rmb"), -1) != o.rmb) {
				return Xml.msg("充值金额与订单不符");
			}
			State.User u = st.user(o.uid);
			if (u == null) {
				return Xml.msg(TempleCalls.NO_USER);
			}
			o.paid = true;
			u.money += o.rmb * YUANBAO_PER_RMB;
			return Xml.msg("success");
		});

		s.route("/XML/GetMessages.aspx", p -> {
			List<String> rows = new ArrayList<>();
			for (String[] m : st.messages.getOrDefault(v(p, "godID"), List.of())) {
				rows.add(0, Xml.group("msg", Xml.el("text1", m[0]), Xml.el("text2", m[1])));
			}
			return Xml.doc(rows.toArray(new String[0]));
		});

		s.route("/XML/SetMessages.aspx", p -> {
			State.User u = st.user(p.get("uid"));
			String text = v(p, "massage").trim();
			if (u == null) {
				return Xml.msg(TempleCalls.NO_USER);
			}
			if (text.isEmpty()) {
				return Xml.msg("留言不能为空");
			}
			st.messages.computeIfAbsent(v(p, "godID"), k -> new ArrayList<>()).add(new String[] { u.name, text });
			return Xml.msg("ok");
		});
	}

	private static String registerUser(State st, Map<String, String> p) {
		String name = v(p, "txtName").trim();
		String email = v(p, "txtEmail").trim();
		String psw = v(p, "txtPsw");
		if (name.isEmpty() || email.isEmpty() || psw.isEmpty()) {
			return Xml.msg("注册信息不完整");
		}
		if (!psw.equals(v(p, "txtPsw2"))) {
			return Xml.msg("两次密码不一致");
		}
		if (st.byEmail(email) != null) {
			return Xml.msg("邮箱已注册");
		}
		if (st.byName(name) != null) {
			return Xml.msg("昵称已被占用");
		}
		return Xml.doc(Xml.el("uid", st.addUser(name, email, psw).uid));
	}

	private static String login(State st, Map<String, String> p) {
		State.User u = st.byEmail(v(p, "txtEmail").trim());
		if (u == null || !u.password.equals(v(p, "txtPsw"))) {
			return Xml.msg("邮箱或密码错误");
		}
		return Xml.doc(Xml.el("uid", u.uid));
	}

	/** The parameter, or "" when absent. */
	private static String v(Map<String, String> p, String key) {
		return p.getOrDefault(key, "");
	}
}
