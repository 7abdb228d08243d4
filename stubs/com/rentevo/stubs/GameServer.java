// Stand-in for Rentevo's game server (profile upload, gift check, news page), run on loopback for the launch run and tests.
package com.rentevo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small JDK HttpServer on 127.0.0.1 answering the three game server calls:
 * POST /profile (form body, kept in lastProfile), GET /gift ("0": no gift) and GET /news (a page).
 */
public class GameServer
{
	/** The form fields of the last POST /profile, null before the first. */
	public static volatile Map<String, String> lastProfile = null;

	private static HttpServer server = null;

	private static final String NEWS_PAGE =
		"<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>News</title></head>\n"
		+ "<body><h1>News</h1><p>No news at the moment.</p></body></html>\n";

	/**
	 * Binds 127.0.0.1:port (0 = any free port) and returns the bound port. While running, returns
	 * the running port and ignores the argument.
	 */
	public static synchronized int start(int port)
	{
		if( server != null ) {
			return server.getAddress().getPort();
		}
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException("GameServer: cannot bind 127.0.0.1:" + port, e);
		}
		server.createContext("/profile", ex -> {
			Map<String, String> form = new LinkedHashMap<String, String>();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for( String pair : body.split("&") ) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			lastProfile = form;
			answer(ex, "text/plain; charset=utf-8", "OK");
		});
		server.createContext("/gift", ex -> answer(ex, "text/plain; charset=utf-8", "0"));
		server.createContext("/news", ex -> answer(ex, "text/html; charset=utf-8", NEWS_PAGE));
		server.start();
		lastProfile = null;
		return server.getAddress().getPort();
	}

	/**
	 * Stops the server if it runs.
	 */
	public static synchronized void stop()
	{
		if( server != null ) {
			server.stop(0);
			server = null;
		}
	}

	private static void answer(HttpExchange ex, String type, String text) throws IOException
	{
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
