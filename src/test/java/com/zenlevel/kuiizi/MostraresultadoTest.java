/*
 * Tests the results screen Mostraresultado, reached after a round times out: the list of missed
 * words, following one of them, and definition lookup. A followed word goes into the facil table
 * tagged with the day's parity, comes back on the sixth tile of the next round, and leaves the
 * table once answered. Definitions come from sacadefinicion2, whose source depends on the locale.
 */
package com.zenlevel.kuiizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import adapters.DBAdapter;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MostraresultadoTest extends PruebaKuiizi {

	/** A round of the level runs out of time and "ver fallos" opens the results. */
	private static Mostraresultado resultados(String nivel) {
		Elreto reto = ronda(nivel);
		voz(true);
		// 81 seconds outlast the countdown, so borrar opens the results instead of doing nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(81));
		reto.findViewById(R.id.borrar).performClick();
		return siguiente(reto, Mostraresultado.class);
	}

	/** Taps the missed word at posicion and checks "Hacer seguimiento" in the dialog it opens. */
	private static AlertDialog seguir(Mostraresultado pantalla, int posicion) {
		ListView lista = pantalla.getListView();
		// The row view is built from the adapter and passed in, so the list's click listener fires
		// as for a real tap.
		lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, posicion);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		CheckBox seguimiento = (CheckBox) dialogo.findViewById(R.id.checkbox);
		assertEquals("Hacer seguimiento de la palabra.", seguimiento.getText().toString());
		// Checking the box is what stores the word; the dialog is returned so callers can read its
		// title and message.
		seguimiento.setChecked(true);
		return dialogo;
	}

	private static List<String> seguidas(String parImpar) {
		DBAdapter db = new DBAdapter(app()).open();
		Cursor filas = db.sacarDatosFacil();
		List<String> palabras = new ArrayList<String>();
		while (filas.moveToNext()) {
			// Column 2 holds the parity tag and column 1 the word.
			if (filas.getString(2).equals(parImpar)) {
				palabras.add(filas.getString(1));
			}
		}
		db.close();
		return palabras;
	}

	@Test
	public void losFallosSeListanYUnoSeSigueConSuDefinicion() throws Exception {
		Mostraresultado pantalla = resultados("facil");
		String[] fallos = pantalla.getIntent().getStringArrayExtra("fallos");
		// Nothing was answered, so all six board words are missed and listed in the order of the
		// intent's array.
		assertEquals(6, pantalla.getListAdapter().getCount());
		for (int i = 0; i < fallos.length; i++) {
			assertEquals(fallos[i], pantalla.getListAdapter().getItem(i));
		}
		AlertDialog dialogo = seguir(pantalla, 0);
		assertEquals(fallos[0], shadowOf(dialogo).getTitle());
		// The dialog shows the word with its definition from the day's file. Following it stores
		// exactly that word under the day's parity.
		assertEquals(diccionario("facil", pantalla.currentDay).get(fallos[0]), shadowOf(dialogo).getMessage());
		String parImpar = pantalla.getIntent().getStringExtra("diaParImpar");
		assertEquals(List.of(fallos[0]), seguidas(parImpar));
	}

	@Test
	public void laPalabraSeguidaVuelveEnLaFichaCincoYAcertarlaLaBorra() {
		Mostraresultado pantalla = resultados("facil");
		String parImpar = pantalla.getIntent().getStringExtra("diaParImpar");
		seguir(pantalla, 0);
		String seguida = seguidas(parImpar).get(0);

		// The next facil round puts the followed word on the sixth tile in black. Answering it
		// removes it from the table.
		Elreto reto = ronda("facil");
		voz(true);
		TextView ficha = (TextView) reto.findViewById(R.id.palabra6);
		assertEquals(seguida.substring(0, 3).toUpperCase(), ficha.getText().toString());
		assertEquals(Color.BLACK, ficha.getCurrentTextColor());
		assertTrue(reto.noAcertadosTodavia.contains(Elreto.eliminaAcentos(seguida)));
		escribir(reto, Elreto.eliminaAcentos(seguida));
		assertEquals("", ficha.getText().toString());
		assertEquals(List.of(), seguidas(parImpar));

		// A word stored under the other parity is ignored, so the sixth tile is no longer black.
		DBAdapter db = new DBAdapter(app()).open();
		db.insertPalabraFacil(seguida, parImpar.equals("par") ? "impar" : "par", null);
		db.close();
		reto = ronda("facil");
		assertNotEquals(Color.BLACK, ((TextView) reto.findViewById(R.id.palabra6)).getCurrentTextColor());
	}

	@Test
	public void unaPalabraSeguidaQueYaSaleEnElTableroNoDejaRespuestaVacia() {
		seguir(resultados("facil"), 0);
		Elreto reto = ronda("facil");
		// Rounds are redrawn, at most 50 times, while the board has six entries and no null.
		// Leaving early means the followed word matched one already drawn and the board is short.
		// The board must still hold no null, and a full board must end normally.
		for (int i = 0; i < 50 && reto.noAcertadosTodavia.size() == 6 && !reto.noAcertadosTodavia.contains(null); i++) {
			reto = ronda("facil");
		}
		assertFalse(reto.noAcertadosTodavia.contains(null));
		voz(true);
		pleno(reto);
		assertEquals("UMM, NO ESTA MAL", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void atrasAbreLaEntrada() {
		// Back from the results goes to Entrada; medio is used here.
		Mostraresultado pantalla = resultados("medio");
		pantalla.onBackPressed();
		siguiente(pantalla, Entrada.class);
		assertTrue(pantalla.isFinishing());
	}

	@Test
	@Config(qualifiers = "es-rES")
	public void laDefinicionSaleDePreguntasConElTelefonoEnEspanol() throws Exception {
		Mostraresultado pantalla = resultados("facil");
		// With the phone in Spanish, an upper-case accented word still finds its definition. An
		// unknown word leaves the selection empty.
		pantalla.sacadefinicion2("ÁRBOL");
		assertEquals("Planta de tronco leñoso.", texto(pantalla, R.id.selection));
		pantalla.sacadefinicion2("zapato");
		assertEquals("", texto(pantalla, R.id.selection));
	}

	@Test
	public void laDefinicionSaleDeQuizEnOtroIdioma() throws Exception {
		Mostraresultado pantalla = resultados("facil");
		// Under the default locale the lookup reads another source, giving an English definition.
		pantalla.sacadefinicion2("casa");
		assertEquals("House: a building to live in.", texto(pantalla, R.id.selection));
	}
}
