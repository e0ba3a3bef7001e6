/*
 * Wraps a SQLite database that holds three word tables, one per difficulty, and a notices table,
 * with insert, delete, query and update calls for each. The nested helper creates the schema on
 * first open and drops and rebuilds every table when the version number rises. Callers must call
 * open() before any other method, because every operation goes through the db field that open()
 * fills, and close() when done. Query methods return Cursors that the caller owns and must close.
 */
package adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {

	public static final String KEY_ID_NOTIFICACION = "id_notificacion";

	public static final String KEY_PALABRA = "palabra";

	public static final String KEY_PAR_IMPAR = "par_impar";
	
	public static final String KEY_ACTIVA = "activa";
	
	public static final String KEY_FECHA = "fecha";
	
	public static final String KEY_NIVEL = "nivel";
	
	public static final String KEY_PDF_LINK = "pdf_link";
	
	public static final String KEY_PDF_NOMBRE = "pdf_nombre"; 

	/**
	 * Integer primary key of every table. In SQLite such a column aliases the rowid, so the value
	 * returned by the insert methods is the new row's id.
	 */
	private static final String KEY_ID = "id";

	private static final String KEY_IMAGE = "bitmap";
	
	

	private static final String TAG = "DBAdapter";

	private static final String DATABASE_NAME = "notificaciones";

	private static final String DATABASE_TABLE = "novedades";
	
	private static final String TABLE_PALABRAS_FACIL = "palabras_facil";
	
	private static final String TABLE_PALABRAS_MEDIO = "palabras_medio";
	
	private static final String TABLE_PALABRAS_DIFICIL = "palabras_dificil";
	
	/**
	 * Raising this number makes onUpgrade drop and recreate all four tables on the next open,
	 * which erases stored words and notices.
	 */
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper DBHelper;
	/**
	 * Filled only by open(); until then every insert, delete, query and update hits a null
	 * reference.
	 */
	private SQLiteDatabase db;

	private final Context context;

	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * onCreate builds three tables (facil, medio, dificil) with the same columns: an integer id
	 * plus palabra, activa and par_impar, all stored as TEXT. It also builds the notices table
	 * novedades: id, id_notificacion, palabra, activa, nivel, bitmap (a BLOB), pdf_nombre and
	 * pdf_link.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String CREATE_PALABRAS_TABLE_FACIL ="CREATE TABLE "+ TABLE_PALABRAS_FACIL
					+ "(id INTEGER PRIMARY KEY,palabra TEXT,"+KEY_ACTIVA+" TEXT,"+ KEY_PAR_IMPAR +" TEXT) ";
			String CREATE_PALABRAS_TABLE_MEDIO ="CREATE TABLE "+ TABLE_PALABRAS_MEDIO
					+ "(id INTEGER PRIMARY KEY,palabra TEXT,"+KEY_ACTIVA+" TEXT,"+ KEY_PAR_IMPAR +" TEXT) ";
			String CREATE_PALABRAS_TABLE_DIFICIL ="CREATE TABLE "+ TABLE_PALABRAS_DIFICIL
					+ "(id INTEGER PRIMARY KEY,palabra TEXT,"+KEY_ACTIVA+" TEXT,"+ KEY_PAR_IMPAR +" TEXT) ";
			db.execSQL(CREATE_PALABRAS_TABLE_FACIL);
			db.execSQL(CREATE_PALABRAS_TABLE_MEDIO);
			db.execSQL(CREATE_PALABRAS_TABLE_DIFICIL);
			db.execSQL("CREATE TABLE " + DATABASE_TABLE + "(id INTEGER PRIMARY KEY," + KEY_ID_NOTIFICACION + " INTEGER,"
					+ KEY_PALABRA + " TEXT," + KEY_ACTIVA + " TEXT," + KEY_NIVEL + " TEXT," + KEY_IMAGE + " BLOB,"
					+ KEY_PDF_NOMBRE + " TEXT," + KEY_PDF_LINK + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PALABRAS_FACIL);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PALABRAS_MEDIO);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PALABRAS_DIFICIL);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	// ---opens the database---
	public DBAdapter open() throws SQLException {
		// The first call on a device creates the file and runs onCreate. Calling open() again
		// reuses the database the helper already holds open.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	// ---closes the database---
	public void close() {
		// Closes the database held by the helper while db still refers to it, so open() must run
		// again before any further call.
		DBHelper.close();
	}


	// ---inserts palabras facil---
	public long insertPalabraFacil(String word,String par,String activar) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PALABRA, word);
		initialValues.put(KEY_PAR_IMPAR, par);
		initialValues.put(KEY_ACTIVA, activar);
		// Returns the new row id, or -1 if the insert fails. The same word may be inserted more
		// than once, since palabra has no unique constraint.
		return db.insert(TABLE_PALABRAS_FACIL, null, initialValues);
	}
	
	// ---inserts palabras medio---
		public long insertPalabraMedio(String word,String par,String activar) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_PALABRA, word);
			initialValues.put(KEY_PAR_IMPAR, par);
			initialValues.put(KEY_ACTIVA, activar);
			return db.insert(TABLE_PALABRAS_MEDIO, null, initialValues);
		}
		
		// ---inserts palabras dificil---
		public long insertPalabraDificil(String word,String par,String activar) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_PALABRA, word);
			initialValues.put(KEY_PAR_IMPAR, par);
			initialValues.put(KEY_ACTIVA, activar);
			return db.insert(TABLE_PALABRAS_DIFICIL, null, initialValues);
		}

	// ---deletes a notificacion---
	public boolean borrarNotificacion(long rowId) {
		// Matches on id_notificacion, not the row id, so every row sharing that notice number is
		// removed. Returns true if at least one row was removed.
		return db.delete(DATABASE_TABLE, KEY_ID_NOTIFICACION + "=" + rowId, null) > 0;
	}

	// ---deletes a palabra facil---
	public boolean borrarPalabraFacil(String word) {
		// Removes every row whose palabra equals word exactly, duplicates included. String.valueOf
		// turns a null word into the text null instead of passing null.
		return db.delete(TABLE_PALABRAS_FACIL, KEY_PALABRA + "=?", new String[] { String.valueOf(word) }) > 0;
	}
	
	// ---deletes a palabra medio---
		public boolean borrarPalabraMedio(String word) {
			return db.delete(TABLE_PALABRAS_MEDIO, KEY_PALABRA + "=?", new String[] { String.valueOf(word) }) > 0;
		}
		
		// ---deletes a palabra dificil---
		public boolean borrarPalabraDificil(String word) {
			return db.delete(TABLE_PALABRAS_DIFICIL, KEY_PALABRA + "=?", new String[] { String.valueOf(word) }) > 0;
		}

	// ---retrieves a particular noticacion---
	public Cursor sacarPalabra(long rowId) throws SQLException {
		// Looks up by the id row key, unlike borrarNotificacion and updateSign, which use
		// id_notificacion. Distinct is true, so identical result rows collapse into one.
		Cursor mCursor = db.query(true, DATABASE_TABLE, new String[] {
				KEY_ID_NOTIFICACION,  KEY_PALABRA, KEY_ACTIVA}, KEY_ID + "="
				+ rowId, null, null, null, null, null);
		if (mCursor != null) {
			// moveToFirst returns false when nothing matches, but the cursor is still returned, so
			// callers must check getCount or the move result before reading.
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public Cursor sacarDato(long rowId) throws SQLException {
		Cursor mCursor = db.query(true, DATABASE_TABLE, new String[] {
				KEY_NIVEL, KEY_IMAGE, KEY_PDF_NOMBRE, KEY_PDF_LINK}, KEY_ID + "="
				+ rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public Cursor sacarIdNovedad(String palabra) throws SQLException {
		// Finds notices by an exact palabra match through a bound argument. Several rows may
		// match, and the cursor starts on the first.
		Cursor mCursor = db.query(true, DATABASE_TABLE, new String[] {
				KEY_ID_NOTIFICACION,  KEY_IMAGE}, KEY_PALABRA + "=?",
				new String[] { String.valueOf(palabra) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	
	public Cursor sacarDatosFacil() {
		// Unlike the lookups that take a key, these three leave the cursor before the first row,
		// so callers must move it themselves.
		return db.query(TABLE_PALABRAS_FACIL, new String[] {
				KEY_ID, KEY_PALABRA, KEY_PAR_IMPAR, KEY_ACTIVA}, null,
				null, null, null, null);
	}
	
	public Cursor sacarDatosMedio() {
		return db.query(TABLE_PALABRAS_MEDIO, new String[] {
				KEY_ID, KEY_PALABRA, KEY_PAR_IMPAR, KEY_ACTIVA}, null,
				null, null, null, null);
	}
	
	public Cursor sacarDatosDificil() {
		return db.query(TABLE_PALABRAS_DIFICIL, new String[] {
				KEY_ID, KEY_PALABRA, KEY_PAR_IMPAR, KEY_ACTIVA}, null,
				null, null, null, null);
	}
	
	public Cursor sacarPalabrasBD() throws SQLException {
		// Same table and columns as sacarDatosFacil, but the cursor is already on the first row
		// when returned.
		Cursor mCursor = db.query(TABLE_PALABRAS_FACIL, new String[] {
				KEY_ID, KEY_PALABRA, KEY_PAR_IMPAR, KEY_ACTIVA}, null,
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		System.out.println("mCursor"+mCursor);
		
		return mCursor;
	}

	public Cursor sacarSign(long mRowId) throws SQLException {
		// Selects by id_notificacion, the same column updateSign writes against.
		Cursor mCursor = db.query(true, DATABASE_TABLE, new String[] {
				KEY_ID_NOTIFICACION, KEY_NIVEL}, KEY_ID_NOTIFICACION + "=" + mRowId, null, null,
				null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---updates a title---
	public boolean updateSign(long rowId, String titulo) {
		ContentValues args = new ContentValues();
		args.put(KEY_PALABRA, titulo);
		// Overwrites palabra in every row with this notice number and returns true if any row
		// changed.
		return db.update(DATABASE_TABLE, args, KEY_ID_NOTIFICACION + "=" + rowId, null) > 0;
	}

	

	// ---updates imagen---
	public boolean updateImagen(long rowId, byte[] imagen) {
		ContentValues args = new ContentValues();
		args.put(KEY_IMAGE, imagen);
		// Writes the byte array into the BLOB column of the row with this id. A false result means
		// no row had that id.
		return db.update(DATABASE_TABLE, args, KEY_ID + "=" + rowId, null) > 0;
	}
}
