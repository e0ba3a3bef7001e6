/*
 * Builds the launcher intent from the package manager and opens whichever activity it names. It
 * then walks that screen's content view depth-first, printing one line per visible view and
 * indenting two spaces per level.
 */
package com.zenlevel.kuiizi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app in its host: Robolectric opens the launcher activity that the manifest names, as
 * Android would, and this prints what the start screen shows. Run: see README.
 */
public class Arranque extends PruebaKuiizi {

	@Test
	public void arrancar() throws Exception {
		Intent lanzador = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// getLaunchIntentForPackage returns null when the manifest names no launcher, and
		// asSubclass throws if the named class is not an Activity; either way the test fails here.
		Activity pantalla = abrir(Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class), lanzador);
		System.out.println("== " + pantalla.getTitle() + " (" + pantalla.getClass().getSimpleName() + ") ==");
		imprimir(pantalla.findViewById(android.R.id.content), "");
	}

	private static void imprimir(View vista, String sangria) {
		// A view that is INVISIBLE or GONE returns early, so its whole subtree is left out of the
		// printout.
		if (vista.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id get no # suffix; getResourceEntryName gives the bare name, such as
		// palabra1.
		String id = vista.getId() == View.NO_ID ? "" : vista.getResources().getResourceEntryName(vista.getId());
		String linea = sangria + vista.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id);
		// SeekBar is checked before TextView. A CompoundButton is also a TextView, so it prints
		// its text, the blocked mark when disabled, and then its checked state.
		if (vista instanceof SeekBar) {
			linea += " volumen " + ((SeekBar) vista).getProgress() + "/" + ((SeekBar) vista).getMax();
		} else if (vista instanceof TextView) {
			linea += " \"" + ((TextView) vista).getText() + "\"" + (vista.isEnabled() ? "" : " (bloqueado)");
			if (vista instanceof CompoundButton) {
				linea += ((CompoundButton) vista).isChecked() ? " [activado]" : " [desactivado]";
			}
		}
		System.out.println(linea);
		// Children are visited in layout order, each one level deeper.
		if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				imprimir(((ViewGroup) vista).getChildAt(i), sangria + "  ");
			}
		}
	}
}
