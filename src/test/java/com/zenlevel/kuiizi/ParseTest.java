/*
 * Starts a local ParseServer on ParseServer.PUERTO and calls saveUserProfile on a launched
 * Entrada. It then polls up to 100 times, 100 ms apart, draining the main looper each time, until
 * one _Installation object arrives. Finally it checks that object's age and gender.
 */
package com.zenlevel.kuiizi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import standins.ParseServer;

public class ParseTest extends PruebaKuiizi {

	@Test
	public void elPerfilQuedaEnLaInstalacionDelServidor() throws Exception {
		ParseServer servidor = new ParseServer(ParseServer.PUERTO);
		try {
			lanzar().saveUserProfile();
			List<JSONObject> instalaciones = servidor.objetos("_Installation");
			for (int i = 0; i < 100 && instalaciones.isEmpty(); i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
				instalaciones = servidor.objetos("_Installation");
			}
			assertEquals(1, instalaciones.size());
			assertEquals(20, instalaciones.get(0).getInt("age"));
			assertEquals("female", instalaciones.get(0).getString("gender"));
		} finally {
			servidor.stop();
		}
	}
}
