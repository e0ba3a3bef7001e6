/*
 * Tests the app's push receiver under Robolectric: each case fakes one Parse push with JSON data,
 * then reads notification 1 and the version saved in preferences. The tests expect the Kuiizi app
 * notice, linking to the app's market page, when no version is saved or the pushed one equals it.
 * A differing version gives Otra app and keeps the saved version, and data without a version posts
 * nothing.
 */
package com.zenlevel.kuiizi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

public class UpdateReceiverTest extends PruebaKuiizi {

	/** Plays the push service: the broadcast that the Parse SDK sends for a push. */
	private static void empujar(String datos) {
		// setPackage limits the broadcast to this app's receivers, and the JSON payload travels as
		// a string under com.parse.Data.
		app().sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app().getPackageName())
				.putExtra("com.parse.Channel", "").putExtra("com.parse.Data", datos));
		// Broadcasts run on the main looper, so without idling it the asserts would run before the
		// receiver does.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static NotificationManager avisos() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static String texto(Notification aviso) {
		return aviso.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void laVersionEmpujadaSeComparaConLaGuardada() {
		lanzar();
		empujar("{\"version\":\"1.0\"}");
		Notification aviso = shadowOf(avisos()).getNotification(1);
		assertEquals("Actualizacion disponible", aviso.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Kuiizi app", texto(aviso));
		assertEquals("market://details?id=com.zenlevel.kuiizi",
				shadowOf(aviso.contentIntent).getSavedIntent().getData().toString());

		empujar("{\"version\":\"2.0\"}");
		// Reading id 1 again shows the second notice replaces the first rather than adding one.
		assertEquals("Otra app", texto(shadowOf(avisos()).getNotification(1)));
		assertEquals("1.0", prefs().getString("version", null));
	}

	@Test
	public void sinVersionGuardadaSeGuardaLaEmpujada() {
		empujar("{\"version\":\"3.0\"}");
		assertEquals("3.0", prefs().getString("version", null));
		assertEquals("Kuiizi app", texto(shadowOf(avisos()).getNotification(1)));
	}

	@Test
	public void sinVersionNoHayAviso() {
		empujar("{\"alert\":\"hola\"}");
		assertEquals(0, shadowOf(avisos()).size());
	}
}
