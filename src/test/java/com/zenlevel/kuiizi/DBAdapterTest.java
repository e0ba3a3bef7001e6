/*
 * Exercises DBAdapter on Robolectric's SQLite: the three per-level word tables, the novedades
 * table of the notificaciones database, and the helper's upgrade. Each test opens its own adapter
 * and closes it at the end. The direct getString calls show that the adapter hands back cursors
 * already placed on their first row, and filas counts rows and closes them.
 */
package com.zenlevel.kuiizi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import adapters.DBAdapter;

import org.junit.Test;

import java.lang.reflect.Field;

public class DBAdapterTest extends PruebaKuiizi {

	/**
	 * The cursor is closed here, so a cursor passed in cannot be read afterwards.
	 */
	private static int filas(Cursor cursor) {
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	@Test
	public void lasTablasDePalabrasGuardanListanYBorranPorPalabra() {
		DBAdapter db = new DBAdapter(app()).open();
		// The same word may be stored twice with different par/impar tags; both árbol rows count
		// toward the three facil rows.
		db.insertPalabraFacil("árbol", "par", null);
		db.insertPalabraFacil("árbol", "impar", null);
		db.insertPalabraFacil("casa", "par", null);
		db.insertPalabraMedio("reloj", "impar", null);
		db.insertPalabraDificil("fútil", "par", null);
		assertEquals(3, filas(db.sacarDatosFacil()));
		// Column 1 holds the word and column 2 the par/impar tag; the row expected first is the
		// first one inserted.
		Cursor primera = db.sacarPalabrasBD();
		assertEquals("árbol", primera.getString(1));
		assertEquals("par", primera.getString(2));
		primera.close();

		// Deleting by word removes every row with that word, so both árbol rows go and only casa
		// is left. A second delete matches nothing and returns false.
		assertTrue(db.borrarPalabraFacil("árbol"));
		assertFalse(db.borrarPalabraFacil("árbol"));
		assertEquals(1, filas(db.sacarDatosFacil()));
		assertEquals(1, filas(db.sacarDatosMedio()));
		assertTrue(db.borrarPalabraMedio("reloj"));
		assertEquals(0, filas(db.sacarDatosMedio()));
		assertTrue(db.borrarPalabraDificil("fútil"));
		assertEquals(0, filas(db.sacarDatosDificil()));
		db.close();
	}

	@Test
	public void lasNovedadesSeLeenActualizanYBorran() {
		DBAdapter db = new DBAdapter(app()).open();
		// The row is written with raw SQL into the notificaciones database, so the adapter must
		// already have created novedades when it opened.
		SQLiteDatabase sql = app().openOrCreateDatabase("notificaciones", 0, null);
		sql.execSQL("INSERT INTO novedades (id, id_notificacion, palabra, activa, nivel, pdf_nombre, pdf_link)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[] { 1, 10, "aviso", "si", "facil", "guia.pdf", "http://127.0.0.1/guia.pdf" });
		sql.close();

		// sacarPalabra looks up by row id and returns id_notificacion, then palabra; an unknown
		// row id gives an empty cursor.
		Cursor novedad = db.sacarPalabra(1);
		assertEquals(10, novedad.getInt(0));
		assertEquals("aviso", novedad.getString(1));
		assertEquals(0, filas(db.sacarPalabra(2)));
		// sacarDato returns nivel, the image blob and pdf_nombre in columns 0, 1 and 2.
		Cursor dato = db.sacarDato(1);
		assertEquals("facil", dato.getString(0));
		assertEquals("guia.pdf", dato.getString(2));
		// sacarIdNovedad goes from word to notification id. sacarSign goes from notification id to
		// a row whose column 1 is nivel, so 10 matches and 1 does not.
		assertEquals(10, db.sacarIdNovedad("aviso").getInt(0));
		assertEquals(0, filas(db.sacarIdNovedad("otro")));
		assertEquals("facil", db.sacarSign(10).getString(1));
		assertEquals(0, filas(db.sacarSign(1)));

		// updateSign is keyed by notification id (10, not row id 1) and rewrites palabra, while
		// updateImagen is keyed by row id. Both return false when no row matches.
		assertTrue(db.updateSign(10, "nuevo"));
		assertFalse(db.updateSign(11, "nuevo"));
		assertEquals("nuevo", db.sacarPalabra(1).getString(1));
		assertTrue(db.updateImagen(1, new byte[] { 1, 2, 3 }));
		assertFalse(db.updateImagen(2, new byte[] { 1 }));
		assertArrayEquals(new byte[] { 1, 2, 3 }, db.sacarDato(1).getBlob(1));

		// Deleting by notification id 10 removes row 1; a second delete finds nothing.
		assertTrue(db.borrarNotificacion(10));
		assertFalse(db.borrarNotificacion(10));
		assertEquals(0, filas(db.sacarPalabra(1)));
		db.close();
	}

	@Test
	public void subirLaVersionRehaceLasTablasVacias() throws Exception {
		DBAdapter db = new DBAdapter(app()).open();
		db.insertPalabraFacil("casa", "par", null);
		// The helper is held in a private field named DBHelper, reached by reflection so onUpgrade
		// can be called directly from version 1 to 2.
		Field campo = DBAdapter.class.getDeclaredField("DBHelper");
		campo.setAccessible(true);
		SQLiteOpenHelper ayudante = (SQLiteOpenHelper) campo.get(db);
		ayudante.onUpgrade(ayudante.getWritableDatabase(), 1, 2);
		// After the upgrade both the word table and novedades read empty, so onUpgrade rebuilds
		// the tables without carrying rows over.
		assertEquals(0, filas(db.sacarDatosFacil()));
		assertEquals(0, filas(db.sacarPalabra(1)));
		db.close();
	}
}
