/*
 * Checks the start screen Entrada as opened from the launcher: the first-run defaults in
 * MyPrefsFile, which level buttons the saved level and the progression switch unlock, and the
 * buttons that start Elreto. It also covers the volume bar, sharing and back. Button state is read
 * both through isEnabled and through the drawable resource each background was built from.
 */
package com.zenlevel.kuiizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.google.ads.AdView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class EntradaTest extends PruebaKuiizi {

	/**
	 * Gives the resource the background was inflated from, which tells locked looks such as
	 * btn_nivel2desactivado from unlocked ones such as btn_nivel2.
	 */
	private static int fondo(Entrada entrada, int id) {
		return shadowOf(entrada.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void primerArranqueSuenaGuardaVersionYBloqueaNiveles() {
		Entrada entrada = lanzar();
		// A plain launch opens no dialog and plays music, and the ad view is the last child of
		// mainLayout.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(entrada.mp.isPlaying());
		LinearLayout mainLayout = (LinearLayout) entrada.findViewById(R.id.mainLayout);
		assertTrue(mainLayout.getChildAt(mainLayout.getChildCount() - 1) instanceof AdView);
		// The first run stores version 1.0, level facil and progression si, so only facil is
		// enabled and the other two show their locked drawables.
		assertEquals("1.0", prefs().getString("version", null));
		assertEquals("facil", prefs().getString("nivel", null));
		assertEquals("si", prefs().getString("progresion_nivel", null));
		assertTrue(entrada.findViewById(R.id.facil).isEnabled());
		assertFalse(entrada.findViewById(R.id.medio).isEnabled());
		assertFalse(entrada.findViewById(R.id.dificil).isEnabled());
		assertEquals(R.drawable.btn_nivel2desactivado, fondo(entrada, R.id.medio));
		assertEquals(R.drawable.btn_nivel3desactivado, fondo(entrada, R.id.dificil));
		assertTrue(((ToggleButton) entrada.findViewById(R.id.toggleButton1)).isChecked());
	}

	@Test
	public void elNivelGuardadoAbreSusBotones() {
		// With progression on, the saved level unlocks itself and every level below it: medio
		// opens medio, dificil opens both.
		prefs().edit().putString("nivel", "medio").putString("progresion_nivel", "si").commit();
		Entrada entrada = lanzar();
		assertTrue(entrada.findViewById(R.id.medio).isEnabled());
		assertEquals(R.drawable.btn_nivel2, fondo(entrada, R.id.medio));
		assertFalse(entrada.findViewById(R.id.dificil).isEnabled());

		prefs().edit().putString("nivel", "dificil").commit();
		entrada = lanzar();
		assertEquals(R.drawable.btn_nivel2, fondo(entrada, R.id.medio));
		assertEquals(R.drawable.btn_nivel3, fondo(entrada, R.id.dificil));
		assertTrue(entrada.findViewById(R.id.dificil).isEnabled());

		// Progression off unlocks every button whatever the saved level, and the switch shows
		// unchecked.
		prefs().edit().putString("nivel", "facil").putString("progresion_nivel", "no").commit();
		entrada = lanzar();
		assertTrue(entrada.findViewById(R.id.medio).isEnabled());
		assertTrue(entrada.findViewById(R.id.dificil).isEnabled());
		assertFalse(((ToggleButton) entrada.findViewById(R.id.toggleButton1)).isChecked());
	}

	@Test
	public void cadaBotonDeNivelEmpiezaUnaRonda() {
		String[] niveles = { "facil", "medio", "dificil" };
		int[] botones = { R.id.facil, R.id.medio, R.id.dificil };
		for (int i = 0; i < niveles.length; i++) {
			// Each level needs a fresh Entrada, because a click finishes the screen it was made
			// on; the elnivel extra carries the level name.
			Entrada entrada = lanzar();
			entrada.findViewById(botones[i]).performClick();
			Intent intent = shadowOf(entrada).getNextStartedActivity();
			assertEquals(Elreto.class.getName(), intent.getComponent().getClassName());
			assertEquals(niveles[i], intent.getStringExtra("elnivel"));
			assertTrue(entrada.isFinishing());
		}
	}

	@Test
	public void laProgresionBloqueaODesbloqueaYSeGuarda() {
		Entrada entrada = lanzar();
		ToggleButton progresion = (ToggleButton) entrada.findViewById(R.id.toggleButton1);
		// Switching progression off unlocks the buttons at once and stores no. A new launch reads
		// that back, so its switch starts unchecked.
		progresion.performClick();
		assertTrue(entrada.findViewById(R.id.medio).isEnabled());
		assertEquals(R.drawable.btn_nivel3, fondo(entrada, R.id.dificil));
		assertEquals("no", prefs().getString("progresion_nivel", null));
		assertFalse(((ToggleButton) lanzar().findViewById(R.id.toggleButton1)).isChecked());

		// Switching it back on relocks medio and dificil, since the level is still facil, and
		// stores si.
		progresion.performClick();
		assertFalse(entrada.findViewById(R.id.medio).isEnabled());
		assertEquals(R.drawable.btn_nivel3desactivado, fondo(entrada, R.id.dificil));
		assertEquals("si", prefs().getString("progresion_nivel", null));
		assertTrue(((ToggleButton) lanzar().findViewById(R.id.toggleButton1)).isChecked());
	}

	@Test
	public void laBarraFijaElVolumenDeLaMusica() {
		Entrada entrada = lanzar();
		AudioManager audio = (AudioManager) entrada.getSystemService(Context.AUDIO_SERVICE);
		SeekBar barra = (SeekBar) entrada.findViewById(R.id.sbVolume);
		// The bar's maximum is the music stream's maximum, and moving the bar sets the stream
		// volume directly. Releasing the thumb toasts the value, here Volume: 5.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), barra.getMax());
		barra.setProgress(5);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		entrada.onStopTrackingTouch(barra);
		assertEquals("Volume: 5", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void elMenuCompartirAbreElSelector() {
		Entrada entrada = lanzar();
		RoboMenu menu = new RoboMenu(entrada);
		entrada.onCreateOptionsMenu(menu);
		// The sharing item is handled and wraps a send intent in a chooser. Its text holds a
		// pname: search for the app's package.
		assertTrue(entrada.onOptionsItemSelected(menu.findItem(R.id.sharing)));
		Intent selector = shadowOf(entrada).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent compartir = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(compartir.getStringExtra(Intent.EXTRA_TEXT).contains("pname:com.zenlevel.kuiizi"));
	}

	@Test
	public void atrasVuelveAFacilConProgresion() {
		// Back resets the level to facil and progression to si whatever they were, then finishes.
		// Taking the controller through pause, stop and destroy leaves the music player in its END
		// state.
		prefs().edit().putString("nivel", "dificil").putString("progresion_nivel", "no").commit();
		ActivityController<Entrada> pantalla = lanzamiento();
		Entrada entrada = pantalla.get();
		entrada.onBackPressed();
		assertEquals("facil", prefs().getString("nivel", null));
		assertEquals("si", prefs().getString("progresion_nivel", null));
		assertTrue(entrada.isFinishing());
		pantalla.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(entrada.mp).getState());
	}
}
