/*
 * Initialises the Parse SDK once per process start, before any activity runs, with a server
 * address taken from the app's private shared preferences.
 */
package com.zenlevel.kuiizi;

import android.app.Application;

import com.parse.Parse;

/**
 * Sets the Parse SDK up once, when the app's process starts.
 */
public class KuiiziApp extends Application {

	/**
	 * Key of an optional stored server address; when nothing is stored under it, getString falls
	 * back to SERVIDOR_PARSE.
	 */
	private static final String PREF_SERVIDOR_PARSE = "servidor_parse";
	private static final String SERVIDOR_PARSE = "http://127.0.0.1:1337/parse/";

	@Override
	public void onCreate() {
		super.onCreate();
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId("YOUR_PARSE_APPLICATION_ID")
				.clientKey("YOUR_PARSE_CLIENT_KEY")
				.server(getSharedPreferences(Entrada.PREFS_NAME, MODE_PRIVATE).getString(PREF_SERVIDOR_PARSE, SERVIDOR_PARSE))
				.build());
	}
}
