/*
 * Drives whole Elreto rounds, reached through the launcher and level buttons. Robolectric's paused
 * main looper advances the countdown a second at a time. The tests compare the round's
 * package-visible state with the raw day file from diccionario: noAcertadosTodavia holds the
 * unaccented answers still on the board, and currentDay picks the file. voz must follow ronda,
 * because it fires the init listener of the most recent TextToSpeech instance.
 */
package com.zenlevel.kuiizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ElretoTest extends PruebaKuiizi {

	/**
	 * The six tiles in board order: tile i shows the first three letters of
	 * noAcertadosTodavia.get(i), upper-cased.
	 */
	private static final int[] FICHAS = { R.id.palabra1, R.id.palabra2, R.id.palabra3, R.id.palabra4, R.id.palabra5, R.id.palabra6 };

	/**
	 * Moves the looper clock forward and runs every callback due in that span, so one second takes
	 * one off the countdown.
	 */
	private static void esperar(int segundos) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
	}

	/** The definition that the round should show: the first word of the file still on the board. */
	private static String primeraDefinicion(Elreto reto, Map<String, String> dia) {
		for (Map.Entry<String, String> palabra : dia.entrySet()) {
			// File keys keep their accents while the board holds stripped words, so each key is
			// stripped before the lookup; words already answered are skipped.
			if (reto.noAcertadosTodavia.contains(Elreto.eliminaAcentos(palabra.getKey()))) {
				return palabra.getValue();
			}
		}
		// Reached only when no file word is left on the board.
		return null;
	}

	/** Builds the round's options menu into menu and reads the level badge. */
	private static String insignia(Elreto reto, RoboMenu menu) {
		reto.onCreateOptionsMenu(menu);
		View insignia = menu.findItem(R.id.badge).getActionView();
		return ((TextView) insignia.findViewById(R.id.actionbar_notifcation_textview)).getText().toString();
	}

	@Test
	public void laRondaMuestraSeisFichasCuentaYDiceLaPrimeraDefinicion() throws Exception {
		Elreto reto = ronda("facil");
		Map<String, String> dia = diccionario("facil", reto.currentDay);
		Set<String> palabrasDelDia = new HashSet<String>();
		for (String palabra : dia.keySet()) {
			palabrasDelDia.add(Elreto.eliminaAcentos(palabra));
		}
		// Six words of the day are drawn, and containsAll shows that each one comes from that
		// day's file.
		assertEquals(6, reto.noAcertadosTodavia.size());
		assertTrue(palabrasDelDia.containsAll(reto.noAcertadosTodavia));
		for (int i = 0; i < 6; i++) {
			// The tile text is stripped of accents before the comparison, since the board list
			// holds stripped words.
			assertEquals(reto.noAcertadosTodavia.get(i).substring(0, 3).toUpperCase(), Elreto.eliminaAcentos(texto(reto, FICHAS[i])));
		}
		// The countdown reads at least 79 at first, and one second of looper time lowers it by
		// exactly one.
		int segundos = Integer.parseInt(texto(reto, R.id.crono));
		assertTrue(segundos >= 79);
		esperar(1);
		assertEquals(segundos - 1, Integer.parseInt(texto(reto, R.id.crono)));
		// A facil round opens a tip dialog at the start; the dificil round further down must not
		// open one.
		assertEquals("Consejo de Kuiizi", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// Once the engine reports success, the definition shown and the last text spoken both
		// belong to the first unanswered word in file order.
		voz(true);
		String definicion = primeraDefinicion(reto, dia);
		assertEquals(definicion, texto(reto, R.id.definicion));
		assertEquals(definicion, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

		RoboMenu menu = new RoboMenu(reto);
		assertEquals("Nivel I", insignia(reto, menu));
		reto.onOptionsItemSelected(menu.findItem(R.id.sharing));
		// Sharing from the round's menu goes out through a chooser intent.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(reto).getNextStartedActivity().getAction());

		// Clearing the latest dialog lets the null check see only what the dificil round opens.
		ShadowAlertDialog.reset();
		Elreto otra = ronda("dificil");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Nivel III", insignia(otra, new RoboMenu(otra)));
	}

	@Test
	public void unaRespuestaEscritaAciertaOFallaYLasFichasYPasoAyudan() throws Exception {
		Elreto reto = ronda("facil");
		voz(true);
		String definicion = texto(reto, R.id.definicion);
		String palabra = null;
		// The answer is found by matching the shown definition back to the file. If two entries
		// shared a definition, the later one would win.
		for (Map.Entry<String, String> entrada : diccionario("facil", reto.currentDay).entrySet()) {
			if (entrada.getValue().equals(definicion)) {
				palabra = entrada.getKey();
			}
		}
		int ficha = reto.noAcertadosTodavia.indexOf(Elreto.eliminaAcentos(palabra));
		// Upper-case input still counts as correct: the tile empties, the board drops to five, the
		// definition moves on and the correcto label turns green.
		escribir(reto, Elreto.eliminaAcentos(palabra).toUpperCase());
		assertEquals("", texto(reto, FICHAS[ficha]));
		assertEquals(5, reto.noAcertadosTodavia.size());
		assertNotEquals(definicion, texto(reto, R.id.definicion));
		assertEquals(Color.GREEN, ((TextView) reto.findViewById(R.id.correcto)).getCurrentTextColor());

		// A wrong answer turns the label red and leaves all five words on the board.
		escribir(reto, "zzz");
		assertEquals(Color.RED, ((TextView) reto.findViewById(R.id.correcto)).getCurrentTextColor());
		assertEquals(5, reto.noAcertadosTodavia.size());

		// Picks a tile other than the one just cleared, wrapping from 5 back to 0.
		int otra = (ficha + 1) % 6;
		reto.findViewById(FICHAS[otra]).performClick();
		// Tapping a tile copies its three letters, lower-cased, into the answer field.
		assertEquals(texto(reto, FICHAS[otra]).toLowerCase(), texto(reto, R.id.escribir));

		// Pass shows another definition. With five words left, five passes in all (one here, four
		// in the loop) cycle back to the first.
		String antes = texto(reto, R.id.definicion);
		reto.findViewById(R.id.paso).performClick();
		assertNotEquals(antes, texto(reto, R.id.definicion));
		for (int i = 1; i < 5; i++) {
			reto.findViewById(R.id.paso).performClick();
		}
		assertEquals(antes, texto(reto, R.id.definicion));
	}

	@Test
	public void unaRespuestaHabladaSeJuzgaYCancelarReanudaLaCuenta() {
		Elreto reto = ronda("facil");
		voz(true);
		// Ten seconds run first, so the frozen value can be told apart from the starting count.
		esperar(10);
		String parado = texto(reto, R.id.crono);
		// Opening speech recognition stops the countdown: five more seconds leave it unchanged.
		reto.findViewById(R.id.habla).performClick();
		Intent reconocer = shadowOf(reto).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, reconocer.getAction());
		esperar(5);
		assertEquals(parado, texto(reto, R.id.crono));
		String palabra = reto.noAcertadosTodavia.get(2);
		// The result list carries the board word at index 2 first; the round clears tile 2 and
		// echoes the recognised word in the correcto label.
		shadowOf(reto).receiveResult(reconocer, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(palabra, "otra"))));
		assertEquals("", texto(reto, FICHAS[2]));
		assertEquals(palabra, texto(reto, R.id.correcto));

		parado = texto(reto, R.id.crono);
		reto.findViewById(R.id.habla).performClick();
		reconocer = shadowOf(reto).getNextStartedActivityForResult().intent;
		esperar(3);
		// A cancelled recognition with no data restarts the countdown. Five seconds later it reads
		// five less than when the microphone was tapped, so the three seconds spent waiting were
		// not counted.
		shadowOf(reto).receiveResult(reconocer, Activity.RESULT_CANCELED, null);
		esperar(5);
		assertEquals(Integer.parseInt(parado) - 5, Integer.parseInt(texto(reto, R.id.crono)));
	}

	@Test
	public void alAcabarElTiempoVerFallosAbreLosResultados() throws Exception {
		Elreto reto = ronda("facil");
		voz(true);
		// Before time runs out, the borrar button starts no activity.
		reto.findViewById(R.id.borrar).performClick();
		assertNull(shadowOf(reto).getNextStartedActivity());
		// 81 seconds outlast the countdown, so the round ends with the missed-board message and
		// the error sound playing.
		esperar(81);
		assertEquals("NO ACERTASTE EL PLENO", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(reto.mp_error.isPlaying());

		// The expected misses are the accented file spellings of the words still on the board.
		Set<String> enElTablero = new HashSet<String>();
		for (String palabra : diccionario("facil", reto.currentDay).keySet()) {
			if (reto.noAcertadosTodavia.contains(Elreto.eliminaAcentos(palabra))) {
				enElTablero.add(palabra);
			}
		}
		// After the time-out the same button opens Mostraresultado with the misses, the level, the
		// parity of currentDay and vacio for palabra_seguida, and the round finishes.
		reto.findViewById(R.id.borrar).performClick();
		Intent resultados = shadowOf(reto).getNextStartedActivity();
		assertEquals(Mostraresultado.class.getName(), resultados.getComponent().getClassName());
		assertEquals(enElTablero, new HashSet<String>(Arrays.asList(resultados.getStringArrayExtra("fallos"))));
		assertEquals("facil", resultados.getStringExtra("nivel"));
		assertEquals(UtilidadesMatematicas.esPar(reto.currentDay) ? "par" : "impar", resultados.getStringExtra("diaParImpar"));
		assertEquals("vacio", resultados.getStringExtra("palabra_seguida"));
		assertTrue(reto.isFinishing());
	}

	@Test
	public void elTableroCompletoApladeYSubeDeNivelSiHayProgresion() {
		Elreto reto = ronda("facil");
		voz(true);
		// A full facil board with progression on shows the facil toast, plays the success sound,
		// raises the saved level to medio and returns to Entrada.
		pleno(reto);
		assertEquals("UMM, NO ESTA MAL", ShadowToast.getTextOfLatestToast());
		assertTrue(reto.mp.isPlaying());
		assertEquals("medio", prefs().getString("nivel", null));
		siguiente(reto, Entrada.class);
		assertTrue(reto.isFinishing());

		// With progression off, a full medio board gets its own toast but the saved level stays
		// medio.
		prefs().edit().putString("progresion_nivel", "no").commit();
		reto = ronda("medio");
		voz(true);
		pleno(reto);
		assertEquals("VEO QUE NO ERES UN INCULT@", ShadowToast.getTextOfLatestToast());
		assertEquals("medio", prefs().getString("nivel", null));
	}

	@Test
	public void sinMotorDeVozAvisaUnaVezYSeSigueEscribiendo() {
		Elreto reto = ronda("facil");
		// A failed engine init shows a warning and stores error_voz as si. It disables the speak
		// button, yet a definition still shows and typed answers still count.
		voz(false);
		assertEquals("¡Advertencia!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("si", prefs().getString("error_voz", null));
		assertFalse(reto.findViewById(R.id.habla).isEnabled());
		assertFalse(texto(reto, R.id.definicion).isEmpty());
		escribir(reto, reto.noAcertadosTodavia.get(0));
		assertEquals(5, reto.noAcertadosTodavia.size());

		// The next round with a failed engine stays silent, because error_voz is already si.
		ShadowAlertDialog.reset();
		ronda("facil");
		voz(false);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void atrasAbreLaEntrada() {
		Elreto reto = ronda("facil");
		reto.onBackPressed();
		siguiente(reto, Entrada.class);
		assertTrue(reto.isFinishing());
	}
}
