package stub;

import java.util.List;

/** Builds the compact XML replies: no whitespace between tags. */
final class Xml {
	private Xml() {
	}

	/** The whole reply: inner elements inside <xml>. */
	static String doc(String... parts) {
		return "<xml>" + String.join("", parts) + "</xml>";
	}

	static String el(String name, Object value) {
		return "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
	}

	/** An element holding other elements, not escaped. */
	static String group(String name, String... inner) {
		return "<" + name + ">" + String.join("", inner) + "</" + name + ">";
	}

	/** <xml><msg>text</msg></xml>: an answer or a refusal's reason. */
	static String msg(Object text) {
		return doc(el("msg", text));
	}

	/** A record list: each row {nickName, Num} as a <msg>. */
	static String records(List<String[]> rows) {
		StringBuilder b = new StringBuilder();
		for (String[] r : rows) {
			b.append(group("msg", el("nickName", r[0]), el("Num", r[1])));
		}
		return doc(b.toString());
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
