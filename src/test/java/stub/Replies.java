/*
 * Replaces the answer for one address in a test: only the URL's path is kept, and that route then
 * returns the fixed body whatever parameters arrive.
 */
package stub;

import java.net.MalformedURLException;
import java.net.URL;

/** Tests only: makes the server stand-in answer one of Config's addresses with a given body. */
public class Replies {
	/** From now on the address answers body (such as an empty or cut-off reply). */
	public static void set(StubServer server, String url, String body) throws MalformedURLException {
		server.route(new URL(url).getPath(), p -> body);
	}
}
