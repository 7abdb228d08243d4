// Stand-in for Rentevo's game server (profile upload, gift check, news page), run on loopback for the launch run and tests.
package com.rentevo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small JDK HttpServer on 127.0.0.1 answering the three game server calls:
 * POST /profile (form body, kept in lastProfile), GET /gift ("0": no gift) and GET /news (a page).
 */
public class GameServer
{
	/** The form fields of the last accepted POST /profile, null before the first. */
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
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			s.createContext("/profile", new ProfileHandler());
			s.createContext("/gift", new TextHandler("text/plain; charset=utf-8", "0"));
			s.createContext("/news", new TextHandler("text/html; charset=utf-8", NEWS_PAGE));
			s.start();
			server = s;
			lastProfile = null;
			return s.getAddress().getPort();
		} catch (IOException e) {
			throw new UncheckedIOException("GameServer: cannot bind 127.0.0.1:" + port, e);
		}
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

	// POST /profile: form body into lastProfile; 200 "OK", 400 on an empty or broken body.
	private static class ProfileHandler implements HttpHandler
	{
		public void handle(HttpExchange ex) throws IOException
		{
			try {
				if( !exactPath(ex, "/profile") ) {
					return;
				}
				if( !"POST".equals(ex.getRequestMethod()) ) {
					answer(ex, 405, "text/plain; charset=utf-8", "POST only");
					return;
				}
				String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
				if( body.length() == 0 ) {
					answer(ex, 400, "text/plain; charset=utf-8", "empty body");
					return;
				}
				Map<String, String> form;
				try {
					form = parseForm(body);
				} catch (IllegalArgumentException e) {
					answer(ex, 400, "text/plain; charset=utf-8", "bad form body");
					return;
				}
				lastProfile = Collections.unmodifiableMap(form);
				answer(ex, 200, "text/plain; charset=utf-8", "OK");
			} finally {
				ex.close();
			}
		}
	}

	// GET only, a fixed answer.
	private static class TextHandler implements HttpHandler
	{
		private final String type;
		private final String text;

		TextHandler(String _type, String _text)
		{
			type = _type;
			text = _text;
		}

		public void handle(HttpExchange ex) throws IOException
		{
			try {
				if( !exactPath(ex, ex.getHttpContext().getPath()) ) {
					return;
				}
				if( !"GET".equals(ex.getRequestMethod()) ) {
					answer(ex, 405, "text/plain; charset=utf-8", "GET only");
					return;
				}
				answer(ex, 200, type, text);
			} finally {
				ex.close();
			}
		}
	}

	// Contexts match by prefix; anything but the path itself is a 404.
	private static boolean exactPath(HttpExchange ex, String path) throws IOException
	{
		if( path.equals(ex.getRequestURI().getPath()) ) {
			return true;
		}
		answer(ex, 404, "text/plain; charset=utf-8", "not found");
		return false;
	}

	// a=1&b=x%20y -> {a=1, b=x y}; a key without '=' gets "".
	private static Map<String, String> parseForm(String body)
	{
		Map<String, String> form = new LinkedHashMap<String, String>();
		for( String pair : body.split("&") ) {
			if( pair.length() == 0 ) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = ( eq >= 0 ) ? pair.substring(0, eq) : pair;
			String value = ( eq >= 0 ) ? pair.substring(eq + 1) : "";
			form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return form;
	}

	private static byte[] readAll(InputStream is) throws IOException
	{
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int readLen;
		while( (readLen = is.read(buffer)) != -1 ) {
			bo.write(buffer, 0, readLen);
		}
		return bo.toByteArray();
	}

	private static void answer(HttpExchange ex, int code, String type, String text) throws IOException
	{
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
