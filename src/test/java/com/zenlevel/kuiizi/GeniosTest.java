/*
 * Tests the genius ranking path against a local RankingServer. After a full dificil board, the
 * start screen asks for a name, posts it to the URL stored under Entrada.PREF_URL_GRABARGENIO and
 * opens GeniosWebActivity on the page beside it. The other tests cover an unreachable server and
 * cancelling the dialog that the ventana extra opens.
 */
package com.zenlevel.kuiizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standins.RankingServer;

public class GeniosTest extends PruebaKuiizi {

	/**
	 * The last path segment, insertarGenio.php, is what GeniosWebActivity replaces with
	 * genios.php.
	 */
	private static void servidorEn(int puerto) {
		prefs().edit().putString(Entrada.PREF_URL_GRABARGENIO, "http://127.0.0.1:" + puerto + "/kuiizi/insertarGenio.php").commit();
	}

	@Test
	public void trasElPlenoDificilElNombreVaAlRankingYSeAbreLaWeb() throws Exception {
		// Port 0 lets the server take any free port, read back through port().
		RankingServer servidor = new RankingServer(0);
		try {
			// Saved level dificil with progression on keeps the level at dificil after the full
			// board, and Entrada then opens the genius dialog.
			prefs().edit().putString("nivel", "dificil").putString("progresion_nivel", "si").commit();
			Elreto reto = ronda("dificil");
			voz(true);
			pleno(reto);
			assertEquals("dificil", prefs().getString("nivel", null));
			Entrada entrada = siguiente(reto, Entrada.class);
			AlertDialog genio = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("GENIAL, DEBERIAN DARTE UN SILLON EN LA RAE", shadowOf(genio).getTitle());

			// The server address is stored before OK is pressed, which is when the name is sent.
			servidorEn(servidor.port());
			((EditText) shadowOf(genio).getView()).setText("Lucía Pérez");
			genio.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The web screen starts asynchronously, so the test polls: a 20 ms sleep and a
			// main-looper drain, at most 500 times, about 10 seconds.
			for (int i = 0; i < 500 && shadowOf(entrada).peekNextStartedActivity() == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			WebView web = (WebView) siguiente(entrada, GeniosWebActivity.class).findViewById(R.id.webView);
			String pagina = shadowOf(web).getLastLoadedUrl();
			assertEquals("http://127.0.0.1:" + servidor.port() + "/kuiizi/genios.php", pagina);
			// The page is fetched from the server to show that the name was stored with a count of
			// 1.
			try (InputStream in = new URL(pagina).openStream()) {
				assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<li>Lucía Pérez (1)</li>"));
			}
			assertTrue(entrada.isFinishing());
		} finally {
			servidor.stop();
		}
	}

	@Test
	public void sinServidorInsertarGenioDevuelveMenosUno() throws Exception {
		int puerto;
		// Binding and closing a socket on port 0 yields a port with nothing listening, so
		// insertarGenio returns -1.
		try (ServerSocket libre = new ServerSocket(0)) {
			puerto = libre.getLocalPort();
		}
		servidorEn(puerto);
		assertEquals(-1, lanzar().insertarGenio("Ana", "1"));
	}

	@Test
	public void cancelarReabreLaEntradaSinElDialogo() {
		lanzar();
		// The ventana extra makes Entrada show a dialog. Cancel restarts Entrada without that
		// extra, and opening that intent shows no dialog, so the prompt does not reopen.
		Entrada entrada = abrir(Entrada.class, new Intent(app(), Entrada.class).putExtra("ventana", "abrir"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent otra = shadowOf(entrada).getNextStartedActivity();
		assertNull(otra.getStringExtra("ventana"));
		ShadowAlertDialog.reset();
		abrir(Entrada.class, otra);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(entrada.isFinishing());
	}
}
