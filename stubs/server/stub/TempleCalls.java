package stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/** The halls, merit box, lots, ancestor hall, charms, dream book, peach pool, treasure cave and game. */
final class TempleCalls {
	static final int CANDLE = 12, INCENSE = 14, LAMP = 15, KEY = 18, DREAM_STONE = 19, CRYSTAL = 20;
	/** Offerings an altar or tablet holds besides its incense and lamp/candle (the halls have 9 slots). */
	static final int MAX_OFFERINGS = 9;
	/** Tablets: 6 to a zone (DengjiActivity), one zone a page, pages 1..49 (GonefengxianzuActivity). */
	static final int TABLET_PAGE = 6, TABLET_SLOTS = TABLET_PAGE * 49;
	/** 元宝 for a tablet by additionalType: 1 木牌, 2 石牌, 3 黄金牌. */
	static final int[] TABLET_PRICE = { 0, 30, 60, 100 };
	static final int HUANGYAN_PRICE = 10, PLAYS_A_DAY = 5, LUCK_MAX = 99, WORSHIP_LUCK = 10, CRYSTAL_LUCK = 15;
	static final int RECORDS = 20, RANKING = 10;

	/** What is on one altar or tablet: incense, lamp (candle for tablets), up to 9 offerings. */
	static class Altar {
		boolean incense, light;
		final List<State.Item> offerings = new ArrayList<>();

		String items(State st, int lightType) {
			StringBuilder b = new StringBuilder();
			if (incense) {
				b.append(item(st.catalogue.get(INCENSE)));
			}
			if (light) {
				b.append(item(st.catalogue.get(lightType)));
			}
			for (State.Item i : offerings) {
				b.append(item(i));
			}
			return b.toString();
		}

		static String item(State.Item i) {
			return Xml.group("item", Xml.el("typeID", i.typeID), Xml.el("itemName", i.name));
		}
	}

	static class Tablet extends Altar {
		final int id;
		final String owner;
		final int type;
		final LocalDate reTime = LocalDate.now();
		String ancestor, born, death, nativePlace;

		Tablet(int id, String owner, int type) {
			this.id = id;
			this.owner = owner;
			this.type = type;
		}

		/** "享年N岁" when born and death read as y-m-d (or y) in order, else "born至death". */
		String lifeTime() {
			try {
				int years = Period.between(date(born), date(death)).getYears();
				if (years >= 0) {
					return "享年" + years + "岁";
				}
			} catch (RuntimeException e) {
				// not dates: shown as given
			}
			return born + "至" + death;
		}

		static LocalDate date(String s) {
			String[] f = s.trim().split("-");
			return LocalDate.of(Integer.parseInt(f[0]), f.length > 1 && !f[1].isEmpty() ? Integer.parseInt(f[1]) : 1,
					f.length > 2 && !f[2].isEmpty() ? Integer.parseInt(f[2]) : 1);
		}
	}

	private final State state;
	private final Random random = new Random();
	private final List<String[]> dreams = new ArrayList<>();
	/** uid + "/" + godID -> altar. */
	private final Map<String, Altar> altars = new HashMap<>();
	private final Map<Integer, Tablet> tablets = new TreeMap<>();
	/** Worship counts by GetCountByGod arg: 1 天师台, 2 周公, 3 桃花池. */
	private final int[] worships = new int[4];
	private int donated, draws, huangyan;
	private final Map<String, Integer> luck = new HashMap<>();
	/** uid + "/" + date of each peach pool worship. */
	private final Set<String> peachDays = new HashSet<>();
	/** uid + "/" + date -> games played that day. */
	private final Map<String, Integer> plays = new HashMap<>();
	private final Map<String, Integer> bestScore = new HashMap<>();
	/** {nickName, prize}, newest first. */
	private final List<String[]> treasures = new ArrayList<>();

	private TempleCalls(State state) {
		this.state = state;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				TempleCalls.class.getResourceAsStream("dreambook.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					dreams.add(line.split("\t"));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void register(StubServer s) {
		TempleCalls t = new TempleCalls(s.state);
		s.route("/XML/GetGodProducts.aspx", t::getGodProducts);
		s.route("/XML/SetGodProducts.aspx", t::setGodProducts);
		s.route("/XML/GetGongDeIngot.aspx", p -> Xml.msg(t.donated));
		s.route("/XML/SetGongDeIngot.aspx", t::setGongDe);
		s.route("/XML/GetGuanYing.aspx", p -> Xml.msg(t.draws));
		s.route("/XML/SetGuanYing.aspx", t::setGuanYing);
		s.route("/XML/GetHuangYan.aspx", p -> Xml.msg(t.huangyan));
		s.route("/XML/SetHuangYan.aspx", t::setHuangYan);
		s.route("/XML/GetMyAdditional.aspx", t::getMyAdditional);
		s.route("/XML/GetEmptyAdditional.aspx", t::getEmptyAdditional);
		s.route("/XML/SetBuyAdditional.aspx", t::setBuyAdditional);
		s.route("/XML/GetMyAdditionalProducts.aspx", t::getAdditionalProducts);
		s.route("/XML/SetMyAdditionalProducts.aspx", t::setAdditionalProducts);
		s.route("/XML/SetUpdateAdditional.aspx", t::setUpdateAdditional);
		s.route("/XML/GetCountByGod.aspx", t::getCountByGod);
		s.route("/XML/SetWorship.aspx", t::setWorship);
		s.route("/XML/GetSearchLuckLoveNum.aspx", t::getLuck);
		s.route("/XML/SetLuckLoveNumber.aspx", t::setLuck);
		s.route("/XML/GetOneiromancy.aspx", t::oneiromancy);
		s.route("/XML/SetOpenTreasure.aspx", t::openTreasure);
		s.route("/XML/GetOpenTreasureRecords.aspx", p -> Xml.records(t.treasures));
		s.route("/XML/GetPlayGame.aspx", t::getPlayGame);
		s.route("/XML/SetPlayGame.aspx", t::setPlayGame);
		s.route("/XML/GetGameRanking.aspx", t::ranking);
	}

	static final String NO_USER = "用户不存在", NO_MONEY = "元宝不足";

	/** The integer in s, or def when there is none. */
	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static String dayKey(String uid) {
		return uid + "/" + LocalDate.now();
	}

	/** Pays price 元宝; false, taking nothing, when the balance is short. */
	static boolean pay(State.User u, int price) {
		if (u.money < price) {
			return false;
		}
		u.money -= price;
		return true;
	}

	// ---- halls: godID 1 如来堂 … 7 钟馗殿, 10 周公 ----

	static boolean isGod(int godID) {
		return godID >= 1 && godID <= 7 || godID == 10;
	}

	private Altar altar(String uid, int godID) {
		return altars.computeIfAbsent(uid + "/" + godID, k -> new Altar());
	}

	String getGodProducts(Map<String, String> p) {
		State.User u = state.user(p.get("uid"));
		int god = num(p.get("godID"), 0);
		if (u == null) {
			return Xml.msg(NO_USER);
		}
		if (!isGod(god)) {
			return Xml.msg("没有这座神殿");
		}
		return Xml.doc(altar(u.uid, god).items(state, LAMP));
	}

	String setGodProducts(Map<String, String> p) {
		State.User u = state.user(p.get("uid"));
		int god = num(p.get("godID"), 0);
		State.Item item = state.item(p.get("typeID"));
		if (u == null) {
			return Xml.msg(NO_USER);
		}
		if (!isGod(god)) {
			return Xml.msg("没有这座神殿");
		}
		if (item == null) {
			return Xml.msg("没有这种供品");
		}
		if (god == 10 && item.typeID != DREAM_STONE) {
			return Xml.msg("周公只收圆梦石");
		}
		return offer(u, altar(u.uid, god), item, LAMP, god != 10);
	}

	/**
	 * Puts the item on the altar: incense and the light (lamp, or candle on tablets) cost their
	 * price in 元宝, anything else comes out of the warehouse and takes one of the 9 places.
	 */
	static String offer(State.User u, Altar a, State.Item item, int lightType, boolean limited) {
		if (item.typeID == INCENSE || item.typeID == lightType) {
			if (!pay(u, item.prize)) {
				return Xml.msg(NO_MONEY);
			}
			if (item.typeID == INCENSE) {
				a.incense = true;
			} else {
				a.light = true;
			}
			return Xml.msg("ok");
		}
		if (limited && a.offerings.size() >= MAX_OFFERINGS) {
			return Xml.msg("供台已经满了");
		}
		if (!u.take(item.typeID, 1)) {
			return Xml.msg("仓库里没有" + item.name);
		}
		a.offerings.add(item);
		return Xml.msg("ok");
	}

	// ---- merit box, Guanyin lots, ancestor hall worship ----

	String setGongDe(Map<String, String> p) {
		State.User u = state.user(p.get("uid"));
		int n = num(p.get("JX_Num"), 0);
		if (u == null) {
			return Xml.msg(NO_USER);
		}
		if (n <= 0) {
			return Xml.msg("您输入的元宝数不正确");
		}
		if (!pay(u, n)) {
			return Xml.msg(NO_MONEY);
		}
		donated += n;
		return Xml.msg("ok");
	}

	String setGuanYing(Map<String, String> p) {
		if (state.user(p.get("uid")) == null) {
			return Xml.msg(NO_USER);
		}
		draws++;
		return Xml.msg("ok");
	}

	String setHuangYan(Map<String, String> p) {
		State.User u = state.user(p.get("uid"));
		if (u == null) {
			return Xml.msg(NO_USER);
		}
		if (!pay(u, HUANGYAN_PRICE)) {
			return Xml.msg(NO_MONEY);
		}
		huangyan++;
		return Xml.msg("ok");
	}

	// ---- ancestor tablets ----

	/** One page (a zone of 6 slots) of the hall; a free slot has uid 0. */
	String getMyAdditional(Map<String, String> p) {
		int page = Math.max(1, num(p.get("currentPage"), 1));
		StringBuilder b = new StringBuilder();
		for (int id = (page - 1) * TABLET_PAGE + 1; id <= Math.min(page * TABLET_PAGE, TABLET_SLOTS); id++) {
			Tablet t = tablets.get(id);
			b.append(Xml.group("additional", Xml.el("additionalID", id), Xml.el("uid", t == null ? "0" : t.owner)));
		}
		return Xml.doc(Xml.group("additionals", b.toString()));
	}

	String getEmptyAdditional(Map<String, String> p) {
		for (int id = 1; id <= TABLET_SLOTS; id++) {
			if (!tablets.containsKey(id)) {
				return Xml.msg(id);
			}
		}
		return Xml.msg("灵位已满");
	}

	String setBuyAdditional(Map<String, String> p) {
		State.User u = state.user(p.get("uid"));
		int id = num(p.get("additionalID"), 0);
		int type = num(p.get("additionalType"), 0);
		if (u == null) {
			return Xml.msg(NO_USER);
		}
		if (type < 1 || type > 3) {
			return Xml.msg("牌位种类不对");
		}
		if (id < 1 || id > TABLET_SLOTS) {
			return Xml.msg("没有这个灵位");
		}
		if (tablets.containsKey(id)) {
			return Xml.msg("该灵位已有人登记");
		}
		if (!pay(u, TABLET_PRICE[type])) {
			return Xml.msg(NO_MONEY);
		}
		Tablet t = new Tablet(id, u.uid, type);
		describe(t, p);
		tablets.put(id, t);
		return Xml.msg("ok");
	}

	static boolean blank(String s) {
		return s == null || s.isBlank();
	}

	static void describe(Tablet t, Map<String, String> p) {
		t.ancestor = p.get("ancestor").trim();
		t.born = p.getOrDefault("born", "");
		t.death = p.getOrDefault("death", "");
		t.nativePlace = p.getOrDefault("Native", "");
	}

	/** The tablet's record and offerings; uid is whoever looks (the app sends the owner's). */
	String getAdditionalProducts(Map<String, String> p) {
		Tablet t = tablets.get(num(p.get("additionalID"), 0));
		if (t == null) {
			return Xml.msg("没有这个灵位");
		}
		return Xml.doc(Xml.el("ancestor", t.ancestor), Xml.el("Native", t.nativePlace), Xml.el("lifeTime", t.lifeTime()),
				Xml.el("reTime", t.reTime), Xml.el("additionalType", t.type), t.items(state, CANDLE));
	}

	String setAdditionalProducts(Map<String, String> p) {
		State.User u = state.user(p.get("uid"));
		Tablet t = tablets.get(num(p.get("additionalID"), 0));
		State.Item item = state.item(p.get("typeID"));
		if (u == null) {
			return Xml.msg(NO_USER);
		}
		if (t == null) {
			return Xml.msg("没有这个灵位");
		}
		if (item == null) {
			return Xml.msg("没有这种供品");
		}
		return offer(u, t, item, CANDLE, true);
	}

	String setUpdateAdditional(Map<String, String> p) {
		State.User u = state.user(p.get("uid"));
		Tablet t = tablets.get(num(p.get("additionalID"), 0));
		if (u == null) {
			return Xml.msg(NO_USER);
		}
		if (t == null) {
			return Xml.msg("没有这个灵位");
		}
		if (!t.owner.equals(u.uid)) {
			return Xml.msg("只能修改自己登记的灵位");
		}
		if (blank(p.get("ancestor"))) {
			return Xml.msg("请填写先人姓名");
		}
		describe(t, p);
		return Xml.msg("ok");
	}

	// ---- worship counts, peach pool luck ----

	String getCountByGod(Map<String, String> p) {
		int arg = num(p.get("arg"), 0);
		return arg >= 1 && arg <= 3 ? Xml.msg(worships[arg]) : Xml.msg("没有这位神仙");
	}

	/** arg 1 天师台 and 2 周公: any time; 3 桃花池: once a day, raising the love luck (also sent as Num). */
	String setWorship(Map<String, String> p) {
		State.User u = state.user(p.get("uid"));
		int arg = num(p.get("arg"), 0);
		if (u == null) {
			return Xml.msg(NO_USER);
		}
		if (arg < 1 || arg > 3) {
			return Xml.msg("没有这位神仙");
		}
		if (arg != 3) {
			worships[arg]++;
			return Xml.msg("ok");
		}
		if (!peachDays.add(dayKey(u.uid))) {
			return Xml.msg("今天已经祭拜过仙子了，明天再来吧");
		}
		worships[3]++;
		int n = Math.min(LUCK_MAX, luck.getOrDefault(u.uid, 0) + WORSHIP_LUCK);
		luck.put(u.uid, n);
		return Xml.doc(Xml.el("msg", "ok"), Xml.el("Num", n));
	}

	String getLuck(Map<String, String> p) {
		State.User u = state.user(p.get("uid"));
		return u == null ? Xml.msg(NO_USER) : Xml.msg(luck.getOrDefault(u.uid, 0));
	}

	/** Spends a 桃花水晶石 to raise the love luck; only after a first worship at the pool. */
	String setLuck(Map<String, String> p) {
		State.User u = state.user(p.get("uid"));
		if (u == null) {
			return Xml.msg(NO_USER);
		}
		int n = luck.getOrDefault(u.uid, 0);
		if (n == 0) {
			return Xml.msg("请先祭拜桃花仙子");
		}
		if (n >= LUCK_MAX) {
			return Xml.msg("桃花运已经最旺了");
		}
		if (!u.take(CRYSTAL, 1)) {
			return Xml.msg("没有桃花水晶石");
		}
		n = Math.min(LUCK_MAX, n + CRYSTAL_LUCK);
		luck.put(u.uid, n);
		return Xml.msg(n);
	}

	// ---- dream book ----

	/** KeyID 0: msg{KeyID,text} for each entry whose title matches dreamStr; KeyID n: contentStr. */
	String oneiromancy(Map<String, String> p) {
		int key = num(p.get("KeyID"), 0);
		if (key != 0) {
			for (String[] d : dreams) {
				if (num(d[0], -1) == key) {
					return Xml.doc(Xml.el("contentStr", d[2]));
				}
			}
			return Xml.msg("没有这个梦");
		}
		String q = p.getOrDefault("dreamStr", "").trim();
		StringBuilder b = new StringBuilder();
		for (String[] d : dreams) {
			if (!q.isEmpty() && (d[1].contains(q) || q.contains(d[1].replace("梦见", "")))) {
				b.append(Xml.group("msg", Xml.el("KeyID", d[0]), Xml.el("text", d[1])));
			}
		}
		return Xml.doc(b.toString());
	}

	// ---- treasure cave ----

	String openTreasure(Map<String, String> p) {
		State.User u = state.user(p.get("uid"));
		if (u == null) {
			return Xml.msg(NO_USER);
		}
		if (!u.take(KEY, 1)) {
			return Xml.msg("没有金钥匙，请先购买");
		}
		List<State.Item> prizes = state.items();
		prizes.removeIf(i -> i.typeID == KEY);
		State.Item prize = prizes.get(random.nextInt(prizes.size()));
		u.give(prize.typeID, 1);
		treasures.add(0, new String[] { u.name, prize.name });
		if (treasures.size() > RECORDS) {
			treasures.remove(RECORDS);
		}
		return Xml.msg("恭喜您获得" + prize.name + "一个，已放入仓库");
	}

	// ---- whack-a-mouse ----

	String getPlayGame(Map<String, String> p) {
		State.User u = state.user(p.get("uid"));
		return u == null ? Xml.msg(NO_USER) : Xml.msg(Math.max(0, PLAYS_A_DAY - plays.getOrDefault(dayKey(u.uid), 0)));
	}

	/** Counts a play and keeps the best score; while plays are left today, score/10 元宝 are won. */
	String setPlayGame(Map<String, String> p) {
		State.User u = state.user(p.get("uid"));
		int score = num(p.get("soccer"), -1);
		if (u == null) {
			return Xml.msg(NO_USER);
		}
		if (score < 0) {
			return Xml.msg("分数不对");
		}
		bestScore.merge(u.uid, score, Math::max);
		int played = plays.merge(dayKey(u.uid), 1, Integer::sum);
		int won = played <= PLAYS_A_DAY ? score / 10 : 0;
		u.money += won;
		return Xml.msg(won);
	}

	String ranking(Map<String, String> p) {
		List<String[]> rows = new ArrayList<>();
		bestScore.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(RANKING)
				.forEach(e -> rows.add(new String[] { state.user(e.getKey()).name, String.valueOf(e.getValue()) }));
		return Xml.records(rows);
	}
}
