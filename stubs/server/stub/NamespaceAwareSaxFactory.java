/*
 * Stand-in for Android's default SAX parser factory, which is namespace-aware (handlers get
 * localName). The JVM's default is not; the runs name this class through
 * -Djavax.xml.parsers.SAXParserFactory so the app's own parsers behave as on a device.
 */
package stub;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class NamespaceAwareSaxFactory extends SAXParserFactory {
	private final SAXParserFactory platform = SAXParserFactory.newDefaultInstance();

	public NamespaceAwareSaxFactory() {
		platform.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return platform.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		platform.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return platform.getFeature(name);
	}
}
