/*
 * Stand-in for the app's content server, which can't be had here: a small working replacement
 * that answers the app's URLs, relative to its root, from a content folder.
 *   app/login.php              checks username and password against app/users.xml and answers
 *                              OK,clientID,pubID,name, FAIL (no such user), NO (wrong password)
 *                              or INACTIVE
 *   tago_xml/NAME.php          the items of tago_xml/NAME.xml whose child tags equal every query
 *                              parameter that they also hold, as XML
 *   app_connect/.../NAME.php   the same selection from NAME.xml, as a plain HTML page
 *   any other path             the file itself
 * "{root}" in a selection stands for the server's own address.
 * Run: java stubs/server/contentserver/ContentServer.java PORT CONTENTDIR  (PORT 0: any free one)
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ContentServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Content server on http://localhost:" + server.getAddress().getPort() + "/");
	}

	/** Serves root on the loopback address; port 0 takes a free one. */
	public static HttpServer start(int port, File root) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> answer(exchange, root));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	static void answer(HttpExchange exchange, File root) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String self = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		int status = 200;
		byte[] body;
		try {
			if (path.equals("app/login.php")) {
				body = login(new File(root, "app/users.xml"), query).getBytes(StandardCharsets.UTF_8);
			} else if (path.endsWith(".php") && (path.startsWith("tago_xml/") || path.startsWith("app_connect/"))) {
				Document doc = select(new File(root, path.replaceAll("\\.php$", ".xml")), query);
				String page = path.startsWith("tago_xml/") ? xml(doc) : html(doc);
				body = page.replace("{root}", self).getBytes(StandardCharsets.UTF_8);
			} else {
				body = Files.readAllBytes(new File(root, path).toPath());
			}
		} catch (Exception e) {
			status = 404;
			body = ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> query = new LinkedHashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				if (!kv[0].isEmpty()) {
					query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
				}
			}
		}
		return query;
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static String login(File users, Map<String, String> query) throws Exception {
		for (Node user = parse(users).getDocumentElement().getFirstChild(); user != null; user = user.getNextSibling()) {
			if (!(user instanceof Element) || !text((Element) user, "username").equals(query.get("username"))) {
				continue;
			}
			Element found = (Element) user;
			if (!text(found, "password").equals(query.get("password"))) {
				return "NO";
			}
			if (!text(found, "status").equals("active")) {
				return "INACTIVE";
			}
			return "OK," + text(found, "clientID") + "," + text(found, "pubID") + "," + text(found, "name");
		}
		return "FAIL";
	}

	/** The file's document, less the items that hold a query parameter's tag with another value. */
	static Document select(File file, Map<String, String> query) throws Exception {
		Document doc = parse(file);
		Element top = doc.getDocumentElement();
		Node item = top.getFirstChild();
		while (item != null) {
			Node next = item.getNextSibling();
			if (item instanceof Element) {
				for (Map.Entry<String, String> p : query.entrySet()) {
					String value = text((Element) item, p.getKey());
					if (value != null && !value.equals(p.getValue())) {
						top.removeChild(item);
						break;
					}
				}
			}
			item = next;
		}
		return doc;
	}

	static Document parse(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	/** Text of the item's child element tag, or null when it has none. */
	static String text(Element item, String tag) {
		for (Node child = item.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && child.getNodeName().equals(tag)) {
				return child.getTextContent();
			}
		}
		return null;
	}

	static String xml(Document doc) throws Exception {
		StringWriter out = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		return out.toString();
	}

	static String html(Document doc) {
		StringBuilder page = new StringBuilder("<html><body>\n");
		for (Node item = doc.getDocumentElement().getFirstChild(); item != null; item = item.getNextSibling()) {
			if (item instanceof Element) {
				page.append("<div class=\"").append(item.getNodeName()).append("\">\n");
				for (Node child = item.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child instanceof Element) {
						page.append("<p class=\"").append(child.getNodeName()).append("\">")
								.append(escape(child.getTextContent())).append("</p>\n");
					}
				}
				page.append("</div>\n");
			}
		}
		return page.append("</body></html>\n").toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
