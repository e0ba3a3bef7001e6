/*
 * Sits in Parse's own package and resets Parse's static state: the eventual queue and both plugin
 * registries.
 */
package com.parse;

/**
 * Host set-up for the tests: Robolectric keeps one class loader for many tests, while the app's
 * start sets Parse up once per test, so Parse's state is cleared after each one.
 */
public class ParseAnfitrion {

	public static void apagar() {
		Parse.eventuallyQueue = null;
		ParseCorePlugins.getInstance().reset();
		ParsePlugins.reset();
	}
}
