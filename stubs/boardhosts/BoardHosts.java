package boardhosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Stand-in for the image board's hosts, which can't be reached here: api.4chan.org (JSON),
 * boards.4chan.org (HTML pages), thumbs.4chan.org and images.4chan.org (images). It is test and
 * start-up code, not the app's. One HTTP server on 127.0.0.1 answers all four; the app reaches it
 * through the JVM's proxy setting (http.proxyHost/http.proxyPort), so its URLs stay as written and
 * each request names its host. Every answer is computed from the boards held here, seeded from
 * boards.json beside this file: a board is a list of threads, a thread a list of posts (the OP
 * first), a post the fields that the API gives. Anything unknown answers 404.
 */
public class BoardHosts
{
	public static final int THREADS_PER_PAGE = 4;
	/** Replies shown under each thread on an index page. */
	public static final int LAST_REPLIES = 3;

	private static BoardHosts running;

	private final Map<String, List<List<JSONObject>>> boards = new LinkedHashMap<>();
	private final HttpServer server;

	/** The stand-in of this JVM, started on first use and seeded from boards.json; the proxy setting points at it. */
	public static synchronized BoardHosts running() throws Exception
	{
		if (running == null)
		{
			running = new BoardHosts("stubs/boardhosts/boards.json");
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(running.server.getAddress().getPort()));
		}
		return running;
	}

	@SuppressWarnings("unchecked")
	BoardHosts(String seed) throws Exception
	{
		JSONObject data = (JSONObject) new JSONParser().parse(new FileReader(seed, StandardCharsets.UTF_8));
		for (Object board : data.keySet())
		{
			List<List<JSONObject>> threads = new ArrayList<>();
			for (Object thread : (JSONArray) data.get(board))
				threads.add(new ArrayList<JSONObject>((JSONArray) thread));
			boards.put((String) board, threads);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** The threads of an index page, each as all its posts; empty past the last page. */
	public synchronized List<List<JSONObject>> page(String board, int page)
	{
		List<List<JSONObject>> threads = boards.get(board);
		List<List<JSONObject>> result = new ArrayList<>();
		for (int i = page * THREADS_PER_PAGE; threads != null && page >= 0 && i < threads.size() && i < (page + 1) * THREADS_PER_PAGE; i++)
			result.add(new ArrayList<>(threads.get(i)));
		return result;
	}

	/** All posts of a thread, or null when the board has no such thread. */
	public synchronized List<JSONObject> thread(String board, long no)
	{
		List<JSONObject> thread = find(board, no);
		return thread == null ? null : new ArrayList<>(thread);
	}

	private List<JSONObject> find(String board, long no)
	{
		for (List<JSONObject> thread : boards.getOrDefault(board, new ArrayList<>()))
			if (number(thread.get(0), "no") == no)
				return thread;
		return null;
	}

	/** Adds a reply to a thread, posted now under the next free post number, which is returned. */
	@SuppressWarnings("unchecked")
	public synchronized long reply(String board, long thread, JSONObject post)
	{
		post.put("time", System.currentTimeMillis() / 1000);
		long no = 0;
		for (List<List<JSONObject>> threads : boards.values())
			for (List<JSONObject> t : threads)
				for (JSONObject p : t)
					no = Math.max(no, number(p, "no"));
		post.put("no", no + 1);
		find(board, thread).add(post);
		return no + 1;
	}

	private void answer(HttpExchange exchange) throws IOException
	{
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null)
			host = String.valueOf(exchange.getRequestURI().getHost());
		host = host.replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		String type = "text/html; charset=utf-8";
		try
		{
			int slash = path.indexOf('/', 1);
			String board = slash < 0 ? path + "/" : path.substring(0, slash + 1);
			String rest = slash < 0 ? "" : path.substring(slash + 1);
			synchronized (this)
			{
				if (host.equals("api.4chan.org"))
				{
					body = json(board, rest);
					type = "application/json";
				}
				else if (host.equals("boards.4chan.org"))
					body = html(board, rest);
				else if (host.equals("thumbs.4chan.org") && rest.matches("thumb/\\d+s\\.jpg"))
				{
					body = image(board, Long.parseLong(rest.substring(6, rest.length() - 5)), null);
					type = "image/jpeg";
				}
				else if (host.equals("images.4chan.org") && rest.matches("src/\\d+\\.\\w+"))
				{
					String ext = rest.substring(rest.indexOf('.'));
					body = image(board, Long.parseLong(rest.substring(4, rest.indexOf('.'))), ext);
					type = "image/" + ext.substring(1).replace("jpg", "jpeg");
				}
			}
		} catch (NumberFormatException e)
		{
			body = null;
		}
		int status = body == null ? 404 : 200;
		if (body == null)
		{
			body = "404 Not Found".getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	/** "{page}.json" is an index page, "res/{no}.json" a thread. */
	@SuppressWarnings("unchecked")
	private byte[] json(String board, String rest)
	{
		JSONObject answer = new JSONObject();
		if (rest.matches("\\d+\\.json"))
		{
			JSONArray threads = new JSONArray();
			for (List<JSONObject> thread : page(board, Integer.parseInt(rest.substring(0, rest.length() - 5))))
			{
				JSONObject t = new JSONObject();
				JSONArray posts = new JSONArray();
				for (JSONObject post : shown(thread))
					posts.add(out(post, thread));
				t.put("posts", posts);
				threads.add(t);
			}
			if (threads.isEmpty())
				return null;
			answer.put("threads", threads);
		}
		else if (rest.matches("res/\\d+\\.json"))
		{
			List<JSONObject> thread = thread(board, Long.parseLong(rest.substring(4, rest.length() - 5)));
			if (thread == null)
				return null;
			JSONArray posts = new JSONArray();
			for (JSONObject post : thread)
				posts.add(out(post, thread));
			answer.put("posts", posts);
		}
		else
			return null;
		return answer.toJSONString().getBytes(StandardCharsets.UTF_8);
	}

	/** "" is page 0, "{page}" page N, "res/{no}" a thread. */
	private byte[] html(String board, String rest)
	{
		List<List<JSONObject>> threads = new ArrayList<>();
		boolean whole = rest.matches("res/\\d+");
		if (whole)
		{
			List<JSONObject> thread = thread(board, Long.parseLong(rest.substring(4)));
			if (thread != null)
				threads.add(thread);
		}
		else if (rest.matches("\\d*"))
			threads = page(board, rest.isEmpty() ? 0 : Integer.parseInt(rest));
		if (threads.isEmpty())
			return null;
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>" + board + "</title></head><body><div class=\"board\">\n");
		for (List<JSONObject> thread : threads)
		{
			html.append("<div class=\"thread\" id=\"t").append(number(thread.get(0), "no")).append("\">\n");
			for (JSONObject post : whole ? thread : shown(thread))
			{
				boolean op = post == thread.get(0);
				html.append(op ? "<div class=\"post op\" id=\"p" : "<div class=\"post reply\" id=\"pc").append(number(post, "no")).append("\">");
				html.append("<div class=\"nameBlock\">");
				if (post.get("sub") != null)
					html.append("<span class=\"subject\">").append(escape(post.get("sub"))).append("</span> ");
				html.append("<span class=\"name\">").append(escape(post.get("name"))).append("</span>");
				if (post.get("trip") != null)
					html.append(" <span class=\"postertrip\">").append(escape(post.get("trip"))).append("</span>");
				if (op && post.get("id") != null)
					html.append(" <span class=\"posteruid\">").append(escape(post.get("id"))).append("</span>");
				html.append(" <span class=\"dateTime\">").append(now(post)).append("</span></div>");
				if (post.get("tim") != null)
				{
					String where = board.substring(1);
					html.append("<a class=\"fileThumb\" href=\"//images.4chan.org/").append(where).append("src/").append(post.get("tim")).append(post.get("ext"))
						.append("\"><img src=\"//thumbs.4chan.org/").append(where).append("thumb/").append(post.get("tim")).append("s.jpg\" alt=\"\"></a>");
				}
				html.append("<blockquote class=\"postMessage\">").append(post.get("com") == null ? "" : post.get("com")).append("</blockquote></div>\n");
			}
			html.append("</div>\n");
		}
		return html.append("</div></body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** A post's thumbnail (ext null, a JPEG of tn_w x tn_h) or full image (w x h in ext), one solid colour of its own. */
	private byte[] image(String board, long tim, String ext)
	{
		for (List<JSONObject> thread : boards.getOrDefault(board, new ArrayList<>()))
			for (JSONObject post : thread)
				if (post.get("tim") != null && number(post, "tim") == tim && (ext == null || ext.equals(post.get("ext"))))
				{
					int w = (int) number(post, ext == null ? "tn_w" : "w"), h = (int) number(post, ext == null ? "tn_h" : "h");
					BufferedImage picture = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
					java.awt.Graphics g = picture.getGraphics();
					g.setColor(new Color((int) (tim * 2654435761L) & 0xffffff));
					g.fillRect(0, 0, w, h);
					g.dispose();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					try
					{
						ImageIO.write(picture, ext == null ? "jpg" : ext.substring(1), out);
					} catch (IOException e)
					{
						return null;
					}
					return out.size() == 0 ? null : out.toByteArray();
				}
		return null;
	}

	/** On an index page: the OP and its last few replies. */
	private static List<JSONObject> shown(List<JSONObject> thread)
	{
		List<JSONObject> posts = new ArrayList<>();
		posts.add(thread.get(0));
		posts.addAll(thread.subList(Math.max(1, thread.size() - LAST_REPLIES), thread.size()));
		return posts;
	}

	/** A post as the API gives it: its own fields, "resto", "now", and on the OP the reply and image counts. */
	@SuppressWarnings("unchecked")
	private static JSONObject out(JSONObject post, List<JSONObject> thread)
	{
		JSONObject result = new JSONObject(post);
		boolean op = post == thread.get(0);
		result.put("resto", op ? 0L : number(thread.get(0), "no"));
		result.put("now", now(post));
		if (op)
		{
			long images = 0;
			for (JSONObject reply : thread.subList(1, thread.size()))
				images += reply.get("tim") == null ? 0 : 1;
			result.put("replies", (long) thread.size() - 1);
			result.put("images", images);
		}
		return result;
	}

	private static String now(JSONObject post)
	{
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy(EEE)HH:mm", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("America/New_York"));
		return format.format(new Date(number(post, "time") * 1000));
	}

	private static long number(JSONObject post, String key)
	{
		return ((Number) post.get(key)).longValue();
	}

	private static String escape(Object text)
	{
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
