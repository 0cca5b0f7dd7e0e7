/*
 * Sends form-encoded parameters either as a GET query or as a POST body, with 10-second connect
 * and read timeouts, and returns the reply decoded in the same charset. Both public methods use
 * encode for the parameters and read for the reply. read throws an IOException for any status
 * other than 200 and always disconnects.
 */
package net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** HTTP calls to the app's server: both return the reply body and throw on failure. */
public class NetWork {

	public static String sendGetRequest(String url, HashMap<String, String> params, String enc) throws IOException {
		String query = encode(params, enc);
		// The ? is added only when there is a query, so a null or empty map requests the bare URL.
		HttpURLConnection conn = (HttpURLConnection) new URL(query.length() == 0 ? url : url + "?" + query).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return read(conn, enc);
	}

	public static String submitPostData(HashMap<String, String> params, String enc, String url) throws IOException {
		byte[] body = encode(params, enc).getBytes(enc);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Content-Length is the byte count in the given charset, not the character count.
		conn.setRequestProperty("Content-Length", String.valueOf(body.length));
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		return read(conn, enc);
	}

	private static String encode(HashMap<String, String> params, String enc) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), enc)).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), enc));
			}
		}
		return sb.toString();
	}

	private static String read(HttpURLConnection conn, String enc) throws IOException {
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			return new String(buf.toByteArray(), enc);
		} finally {
			conn.disconnect();
		}
	}
}
