/*
 * Opens an HttpURLConnection to the URL, optionally writes a UTF-8 form body, reads the whole
 * reply as UTF-8 text and parses it with org.json. Both public methods follow one path: the
 * one-argument form passes a null body, which leaves the request a GET. Any I/O or parse failure
 * returns null, and the finally block always disconnects.
 */
package com.alretra.myfleet.fleetmanager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a server page with a GET request, or a POST when it is given a form body, and parses
 * the reply as one JSON object.
 */
public class JSONParser {

	/**
	 * Returns null when the request or the parse fails; every caller treats null as no data.
	 */
	public JSONObject getJSONFromUrl(String url) {
		return getJSONFromUrl(url, null);
	}

	/**
	 * Sends params (form-encoded) in the request body, so that they stay out of the URL that
	 * server logs and proxies record.
	 */
	public JSONObject getJSONFromUrl(String url, String params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A connect that takes over 15 s, or a read that stalls for 30 s, raises an
			// IOException, so the caller's thread gets null instead of blocking.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// setDoOutput(true) is what turns HttpURLConnection's default GET into a POST, so
			// skipping it for a null params keeps the request a GET.
			if (params != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}
			// For an HTTP error status, getInputStream throws an IOException, so a 4xx or 5xx
			// reply also returns null.
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line terminators, so '\n' is added back after each line. JSON
				// treats it as whitespace, so the parse is unaffected.
				sb.append(line).append('\n');
			}
			reader.close();
			// The JSONObject constructor throws unless the text is one JSON object, so an empty
			// body or a top-level array returns null.
			return new JSONObject(sb.toString());
		} catch (IOException | JSONException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
