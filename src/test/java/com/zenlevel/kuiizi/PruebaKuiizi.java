/*
 * Base of every test here. Its helpers reach screens the way a user does: lanzar from the
 * launcher, ronda through a level button, and siguiente by replaying the intent an activity has
 * just started. After ronda, voz answers the round's speech engine, and escribir and pleno type
 * answers into it.
 */
package com.zenlevel.kuiizi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.parse.ParseAnfitrion;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host's part for every test: the media player knows the app's sounds, activities start as
 * Android starts them, and Parse, set up by the app's start, is taken down after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaKuiizi {

	@Before
	public void prepararAnfitrion() {
		// Every media source reports 300000 ms of length and no prepare delay, so the app's
		// MediaPlayer calls succeed under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(300000, 0));
	}

	@After
	public void apagarParse() {
		// Runs after each test: the Application sets Parse up again per test, while Parse's static
		// state would otherwise outlive it.
		ParseAnfitrion.apagar();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		// The app stores its level, progression, version and ranking URL in this file, opened in
		// private mode (0).
		return app().getSharedPreferences("MyPrefsFile", 0);
	}

	/** Opens the start screen from the launcher, as Android does. */
	static Entrada lanzar() {
		return lanzamiento().get();
	}

	/** The start screen opened from the launcher, for a test that takes it on through its lifecycle. */
	static ActivityController<Entrada> lanzamiento() {
		// setup runs create, start and resume and makes the activity visible, so the screen is
		// fully shown when returned.
		return Robolectric.buildActivity(Entrada.class,
				app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup();
	}

	static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	/** Opens the activity that desde has just started, with the intent that it sent. */
	static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
		// Fails at once if the next started intent names another class. The intent is consumed, so
		// a second call sees the one after it.
		Intent intent = shadowOf(desde).getNextStartedActivity();
		org.junit.Assert.assertEquals(clase.getName(), intent.getComponent().getClassName());
		return abrir(clase, intent);
	}

	/** From the start screen, the level's button starts a round. */
	static Elreto ronda(String nivel) {
		Entrada entrada = lanzar();
		// Any level other than facil or medio maps to the dificil button.
		entrada.findViewById(nivel.equals("facil") ? R.id.facil : nivel.equals("medio") ? R.id.medio : R.id.dificil)
				.performClick();
		return siguiente(entrada, Elreto.class);
	}

	/** Plays the speech engine's answer to the round's TextToSpeech. */
	static void voz(boolean funciona) {
		// Marks the default locale available, then fires onInit on the newest TextToSpeech, so
		// call it only after the round that created it.
		ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
				.onInit(funciona ? TextToSpeech.SUCCESS : TextToSpeech.ERROR);
	}

	static void escribir(Elreto reto, String texto) {
		TextView campo = (TextView) reto.findViewById(R.id.escribir);
		// Gives the answer field focus as typing would, fills it and presses the send button.
		shadowOf(reto).setCurrentFocus(campo);
		campo.setText(texto);
		reto.findViewById(R.id.btn_escribir).performClick();
	}

	/** Types every answer still on the board. */
	static void pleno(Elreto reto) {
		// Iterates over a copy, because each correct answer removes its word from
		// noAcertadosTodavia.
		for (String palabra : new ArrayList<String>(reto.noAcertadosTodavia)) {
			escribir(reto, palabra);
		}
	}

	static String texto(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The day's word file of the level, word to definition, in file order. */
	static Map<String, String> diccionario(String nivel, int dia) throws Exception {
		// Even days read <level>1 and odd days <level>2 from the raw resources; for example, facil
		// on day 14 reads facil1.
		String nombre = nivel + (UtilidadesMatematicas.esPar(dia) ? "1" : "2");
		InputStream in = app().getResources().openRawResource(
				app().getResources().getIdentifier(nombre, "raw", app().getPackageName()));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		// The file is decoded as ISO-8859-1 and read from Diccionario.Palabras, an array of nombre
		// and definicion objects. The LinkedHashMap keeps file order, and a repeated nombre keeps
		// its first position with its last definition.
		JSONArray palabras = new JSONObject(bytes.toString("ISO-8859-1")).getJSONObject("Diccionario")
				.getJSONArray("Palabras");
		Map<String, String> diccionario = new LinkedHashMap<String, String>();
		for (int i = 0; i < palabras.length(); i++) {
			diccionario.put(palabras.getJSONObject(i).getString("nombre"), palabras.getJSONObject(i).getString("definicion"));
		}
		return diccionario;
	}
}
