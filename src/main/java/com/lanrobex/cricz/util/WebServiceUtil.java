package com.lanrobex.cricz.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the app's web services: an HTTP GET of the given URL, whose body is one JSON object.
 */
public class WebServiceUtil {

	public static JSONObject requestWebService(String serviceUrl) throws IOException, JSONException {
		// The login and register screens allow spaces, which go out encoded as %20.
		HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl.replace(" ", "%20")).openConnection();
		try {
			InputStream in = connection.getInputStream();
			try {
				return new JSONObject(new String(DBHelper.readAllBytes(in), "UTF-8"));
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
