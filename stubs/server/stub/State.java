package stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in's memory: accounts with their 元宝 and warehouse, and the shipped catalogue. */
public class State {
	/** What a new account starts with. */
	static final int START_MONEY = 200;
	static final int START_EXP = 100;

	public static class Item {
		final int typeID;
		final String name;
		final int prize;
		final int outprize;
		final String shuoming;
		final String huode;
		final String validity;

		Item(String[] f) {
			typeID = Integer.parseInt(f[0]);
			name = f[1];
			prize = Integer.parseInt(f[2]);
			outprize = Integer.parseInt(f[3]);
			shuoming = f[4];
			huode = f[5];
			validity = f[6];
		}

		/** <item> with every field the app reads, holding num of it. */
		String xml(int num) {
			return Xml.group("item", Xml.el("typeID", typeID), Xml.el("itemName", name), Xml.el("prize", prize),
					Xml.el("Outprize", outprize), Xml.el("Num", num), Xml.el("shuoming", shuoming),
					Xml.el("huode", huode), Xml.el("validity", validity));
		}
	}

	public static class User {
		final String uid;
		final String name;
		final String email;
		final String password;
		public int money = START_MONEY;
		int exp = START_EXP;
		/** "1" until the new-user pack is claimed, then "0". */
		String isNew = "1";
		/** The day of the last daily sign-in claim, or null. */
		LocalDate signed;
		/** typeID -> count, in the order the items came. */
		final Map<Integer, Integer> items = new LinkedHashMap<>();

		User(String uid, String name, String email, String password) {
			this.uid = uid;
			this.name = name;
			this.email = email;
			this.password = password;
		}

		public int count(int typeID) {
			return items.getOrDefault(typeID, 0);
		}

		public void give(int typeID, int n) {
			items.merge(typeID, n, Integer::sum);
		}

		/** Takes n of the item; false, taking nothing, when there are fewer. */
		public boolean take(int typeID, int n) {
			int have = count(typeID);
			if (have < n) {
				return false;
			}
			if (have == n) {
				items.remove(typeID);
			} else {
				items.put(typeID, have - n);
			}
			return true;
		}
	}

	/** A recharge order: the account, the amount in 元, whether it has been credited. */
	static class Order {
		final String uid;
		final int rmb;
		boolean paid;

		Order(String uid, int rmb) {
			this.uid = uid;
			this.rmb = rmb;
		}
	}

	final Map<Integer, Item> catalogue = new LinkedHashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	/** Order id -> order. */
	final Map<String, Order> orders = new LinkedHashMap<>();
	/** Shop purchases: buyer's nickname -> items bought, the latest buyer last. */
	final Map<String, Integer> purchases = new LinkedHashMap<>();
	/** Wish-board messages per godID, oldest first: {nickname, text}. */
	final Map<String, List<String[]>> messages = new HashMap<>();
	private int nextUid = 1001;

	State() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				State.class.getResourceAsStream("catalogue.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					Item item = new Item(line.split("\t"));
					catalogue.put(item.typeID, item);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The account with this uid, or null. */
	public User user(String uid) {
		return uid == null ? null : users.get(uid);
	}

	User byEmail(String email) {
		for (User u : users.values()) {
			if (u.email.equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	User byName(String name) {
		for (User u : users.values()) {
			if (u.name.equals(name)) {
				return u;
			}
		}
		return null;
	}

	User addUser(String name, String email, String password) {
		User u = new User(String.valueOf(nextUid++), name, email, password);
		users.put(u.uid, u);
		return u;
	}

	Item item(String typeID) {
		try {
			return catalogue.get(Integer.parseInt(typeID));
		} catch (NumberFormatException | NullPointerException e) {
			return null;
		}
	}

	List<Item> items() {
		return new ArrayList<>(catalogue.values());
	}
}
