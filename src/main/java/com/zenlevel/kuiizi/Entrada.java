/*
 * Runs the game's start screen: it reads the saved level and progression setting from shared
 * preferences, enables only the level buttons the player has unlocked, and starts Elreto with the
 * chosen level before finishing itself. It also plays a sound clip whose volume a SeekBar controls
 * and shows a banner ad. When launched with a ventana extra of abrir, it opens a dialog that posts
 * the player's name to a ranking server over HTTP and then opens GeniosWebActivity. onCreate, the
 * toggle button and onBackPressed each write the level and progression preferences, so a change in
 * one is seen by the others on the next launch.
 */
package com.zenlevel.kuiizi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Entrada extends SherlockActivity implements AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener{

	/**
	 * Preferences file shared by the level, progression, version and server URL settings that are
	 * read and written below.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	private Button btnSubmit;
	Button btn_facil;
	Button btn_medio;
	Button btn_dificil;
	private TextView selection;
	ToggleButton tgbutton;
	Context context;

	private static final String[] items = { "f\ufffdcil", "medio", "dif\ufffdcil" };
	private static String[] array = null;

	private Activity activity;

	// my app
	private AdView adView;

	private static final String NIVEL_DIFICIL = "dificil";
	private static final String NIVEL_MEDIO = "medio";
	private static final String NIVEL_FACIL = "facil";
	private static final String URL_GRABARGENIO = "http://203.0.113.10/kuiizi/insertarGenio.php";
	// Setting in MyPrefsFile that points the ranking server elsewhere; URL_GRABARGENIO is the default.
	public static final String PREF_URL_GRABARGENIO = "url_grabargenio";
	private static final String NIVEL = "nivel";
	/**
	 * Preference holding si or no. si means levels unlock one at a time, no enables all three
	 * buttons, and a missing value is treated as si.
	 */
	private static final String PROGRESION_NIVEL = "progresion_nivel";
	private static final String NIVELES = "niveles";

	private ArrayList<HashMap<String, Object>> losniveles;
	private String elnivelelegido = null;

	public String nivelFacil;

	public String nivelMedio;

	public String nivelDificil;

	public String nivel;

	AudioManager am; // Objeto AudioManager
	MediaPlayer mp; //Reproductor multimedia
	SeekBar sb; //Barra de desplazamiento
	int Volume=0; //Variable para saber el volumen actual
	/**
	 * Set true in onCreate when progression is no; it then decides the toggle's initial checked
	 * state.
	 */
	public Boolean activadosTodosBotones=false;

	public String progresion;

	private String version;

	public static final String PREF_VERSION = "version";

	private Object version_grabada;
	
	private String abrirVentanaGenio=null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Inicializar el objeto con la clave de Mint.
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

		Bundle b = getIntent().getExtras();
		abrirVentanaGenio=null;
		// A launch with no extras (b is null) and one without a ventana key (getString returns
		// null) both throw NullPointerException here, which the catch treats as "do not open the
		// dialog".
		try{
		abrirVentanaGenio = b.getString("ventana");
		if(abrirVentanaGenio.equals("abrir")){
			ventana_genio();
			abrirVentanaGenio=null;
		}
		} catch(NullPointerException e){
			System.out.println("NO ABRIR VENTANA GENIO");
		}
		
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = pInfo.versionName;
			// Recuperamos el valor de la versi\u00f3n
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			version_grabada = settings.getString(PREF_VERSION, null);
			
			// Only the first run stores versionName; later runs keep the stored value even after
			// an update.
			if (version_grabada == null) {
				// Agregamos el valor de "version", la primera vez que se
				// ejecuta el programa
				settings.edit().putString(PREF_VERSION, version).commit();
			} 

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		setContentView(R.layout.activity_entrada);

		activity = this;

		btn_facil = (Button) findViewById(R.id.facil);
		
		btn_medio = (Button) findViewById(R.id.medio);

		btn_dificil = (Button) findViewById(R.id.dificil);
		
		SharedPreferences pref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		nivel = pref.getString(NIVEL, null);
		progresion = pref.getString(PROGRESION_NIVEL, null);
		System.out.println("progresion : "+progresion);
		// Progression set to no enables all buttons at once; any other stored value falls through
		// to the per-level checks below.
		if(progresion!=null){
			if(progresion.equals("no")){
				btn_medio.setEnabled(true);
				btn_dificil.setEnabled(true);
				activadosTodosBotones=true;
			}
		}else{
			// A missing setting is treated as si in memory, but it is only written back when nivel
			// is also missing.
			progresion="si";
		}
		
		// On first run the player starts at facil, both settings are saved, and the two upper
		// levels are locked.
		if(nivel==null && progresion.equals("si")){
			nivel=NIVEL_FACIL;
			getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
			.putString(NIVEL, NIVEL_FACIL)
			.putString(PROGRESION_NIVEL, "si")
			.commit();
			btn_medio.setEnabled(false);
			btn_dificil.setEnabled(false);
			btn_dificil.setBackgroundResource(R.drawable.btn_nivel3desactivado);
		}
		// Each stored level unlocks itself and the levels below it. For example, nivel medio with
		// progression si leaves facil and medio enabled and dificil disabled with its greyed
		// background.
		if(nivel.equalsIgnoreCase(NIVEL_FACIL) && progresion.equals("si")) {
			btn_medio.setEnabled(false);
			btn_medio.setBackgroundResource(R.drawable.btn_nivel2desactivado); 
			
			btn_dificil.setEnabled(false);
			btn_dificil.setBackgroundResource(R.drawable.btn_nivel3desactivado); 
		} 
		if (nivel.equalsIgnoreCase(NIVEL_MEDIO) && progresion.equals("si")){ 
			btn_medio.setEnabled(true);
			btn_medio.setBackgroundResource(R.drawable.btn_nivel2); 
			
			btn_dificil.setEnabled(false);
			btn_dificil.setBackgroundResource(R.drawable.btn_nivel3desactivado); 
		}
		if (nivel.equalsIgnoreCase(NIVEL_DIFICIL) && progresion.equals("si")){ 
			btn_medio.setEnabled(true);
			btn_medio.setBackgroundResource(R.drawable.btn_nivel2); 
			
			btn_dificil.setEnabled(true);
			btn_dificil.setBackgroundResource(R.drawable.btn_nivel3); 
		}
		
		btn_facil.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putString("elnivel", NIVEL_FACIL);
				Intent i = new Intent(Entrada.this, Elreto.class);
				i.putExtras(bundle);
				startActivity(i);
				// Finishing means Entrada is rebuilt by onCreate the next time it is started, so
				// it re-reads the saved level.
				finish();
			}
		});

		btn_medio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				System.out.println("click en medio : ");
				Bundle bundle = new Bundle();
				bundle.putString("elnivel", NIVEL_MEDIO);
				Intent i = new Intent(Entrada.this, Elreto.class);
				i.putExtras(bundle);
				startActivity(i);
				finish();
			}
		});

		btn_dificil.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putString("elnivel", NIVEL_DIFICIL);
				Intent i = new Intent(Entrada.this, Elreto.class);
				i.putExtras(bundle);
				startActivity(i);
				finish();
				
			}
		});
		
		// Create the AdView, add it to the layout and load a request.
		adView = new AdView(this, AdSize.BANNER,
				"YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		
		selection = (TextView) findViewById(R.id.selection);
		
		sb=(SeekBar) findViewById(R.id.sbVolume);
		
		// create returns a player that is already prepared, so start can be called at once. The
		// player lives until onDestroy releases it.
		mp=MediaPlayer.create(this, R.raw.say);
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		mp.start(); //Iniciamos la reproduccion de la cancion
		
		int maxVolume=am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); //Obtiene el volumen maximo
		int curVolume=am.getStreamVolume(AudioManager.STREAM_MUSIC); //Obtiene el volumen actual
		
		// The bar runs from 0 to the stream maximum, which matches the values setStreamVolume
		// accepts, so each step of progress maps onto one volume step.
		sb.setMax(maxVolume); // Establecemos el valor maximo del seekbar
		sb.setProgress(curVolume); // Establecemos el valor actual
		
		//Establecemos un listener para cuando se mueve el seekbar
		sb.setOnSeekBarChangeListener(this);
		
		tgbutton = (ToggleButton) findViewById(R.id.toggleButton1); 
		tgbutton.setTextOff("Desactivado progresi\u00f3n");
		tgbutton.setTextOn("Activado progresi\u00f3n");
		tgbutton.setOnClickListener(new Button.OnClickListener() { 
			public void onClick(View v) { 
				// Checked writes si and locks medio and dificil; unchecked writes no and unlocks
				// both. The choice is saved, so onCreate applies it on the next launch.
				if (tgbutton.isChecked()) { 
					// on
					btn_medio.setEnabled(false);
					btn_medio.setBackgroundResource(R.drawable.btn_nivel2desactivado); 
					
					btn_dificil.setEnabled(false);
					btn_dificil.setBackgroundResource(R.drawable.btn_nivel3desactivado); 
					
					getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
					.putString(PROGRESION_NIVEL, "si")
					.commit();
					activadosTodosBotones=true;
				} else { 
					// off
					btn_medio.setEnabled(true);
					btn_medio.setBackgroundResource(R.drawable.btn_nivel2); 
					
					btn_dificil.setEnabled(true);
					btn_dificil.setBackgroundResource(R.drawable.btn_nivel3); 
					
					getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
					.putString(PROGRESION_NIVEL, "no")
					.commit();
					activadosTodosBotones=false;
				} 
			} 
		}); 
		
		// setChecked does not fire the OnClickListener, so this only syncs the toggle's look with
		// the loaded setting and does not rewrite preferences. Checked means progression si,
		// matching the listener above.
		if(activadosTodosBotones){
			tgbutton.setChecked(false);
		}else{
			tgbutton.setChecked(true);
		}
	}

	@Override
	public void onDestroy() {
		// Releasing the player frees its native resources, so mp must not be used after this.
		adView.destroy();
		mp.release();
		super.onDestroy();
	}

	public void onListItemClick(ListView parent, View v, int position, long id) {
		System.out.println("posicion " + position);
	}


	public void onItemSelected(AdapterView<?> parent, View view, 
			int position, long id) { 
	}
	
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public static String eliminaAcentos(String input) {
		// Cadena de caracteres original a sustituir.
		String original = "\u00e1\u00e0\u00e4\u00e9\u00e8\u00eb\u00ed\u00ec\u00ef\u00f3\u00f2\u00f6\u00fa\u00f9\u00fc\u00f1\u00c1\u00c0\u00c4\u00c9\u00c8\u00cb\u00cd\u00cc\u00cf\u00d3\u00d2\u00d6\u00da\u00d9\u00dc";
		// Cadena de caracteres ASCII que reemplazar\u00e1n los originales.
		String ascii = "aaaeeeiiiooouuunAAAEEEIIIOOOUUU";
		String output = input;
		// Replaces each character of original with the character at the same index of ascii, so
		// both strings must stay the same length (31). Characters not in the table pass through
		// unchanged, and a null input throws on replace.
		for (int i = 0; i < original.length(); i++) {
			// Reemplazamos los caracteres especiales.
			output = output.replace(original.charAt(i), ascii.charAt(i));
		}
		return output;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Flags of 0 change the music stream without showing the system volume panel. Volume keeps
		// the last value for the toast.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0); 
		Volume=progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Restarting playback while the bar is dragged lets the player hear the new volume.
		mp.start(); // Reproducimos el sonido
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Mostramos un toast para indicarle al usuario el volumen actual
		Toast.makeText(getApplicationContext(), "Volume: "+Integer.toString(Volume), Toast.LENGTH_SHORT).show();
		mp.start(); // Reproducimos el sonido
	}
	
	@Override
	protected void onPause() { 
		super.onPause();
		// Pausing here and starting again in onResume ties the sound to the screen being visible.
		mp.pause(); //Pausamos la reproduccion
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
		mp.start(); //Reanudamos la reproduccion
	}

	public boolean onCreateOptionsMenu(Menu menu) {
	    getSupportMenuInflater().inflate(R.menu.entrada, menu);
	    return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item){
		int itemId = item.getItemId();

	    if (itemId == R.id.sharing) {
	        shareIt();
	    }
	    // Returns true for every item, marking it handled even when it is not the sharing item.
	    return true;
	}
	
	/**
	 * share the application.
	 */
	private void shareIt() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
				"Juego para movil Android");
		String shareMessage = "B\u00e1jate si quieres este juego para movil: "
				+ "http://market.android.com/search?q=pname:com.zenlevel.kuiizi";
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
		// The chooser lets the player pick any app that accepts plain text.
		startActivity(Intent.createChooser(sharingIntent,
				"Comparte esta aplicaci\ufffdn."));
	}

	@Override
	public void onBackPressed() {

		// Leaving with the back button resets the saved level to facil with progression on, so the
		// next launch starts from the lowest level.
		getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
		.putString(NIVEL, NIVEL_FACIL)
		.putString(PROGRESION_NIVEL, "si")
		.commit();
		
		super.onBackPressed();
		finish();
	}
	
	public void ventana_genio() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("GENIAL, DEBERIAN DARTE UN SILLON EN LA RAE");
		alert.setMessage("Escribe un nombre para aparecer en el ranking de la web");
		
		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		
		alert.setView(input);
		
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				final Editable value = input.getText();
				// Sends the typed name with a count of "1" off the main thread, which may not use
				// the network, then opens the ranking. The returned flag is not used.
				new Thread(new Runnable() {
					public void run() {
						// The connect and read timeouts are 20 seconds each, and the ranking
						// screen opens after the post returns or fails.
						insertarGenio(value.toString(),"1");
						runOnUiThread(new Runnable() {
							public void run() {
								Intent i = new Intent(Entrada.this, GeniosWebActivity.class);
								startActivity(i);
								finish();
							}
						});
					}
				}).start();
			}
		});
		
		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// The restart intent carries no extras, so onCreate takes the no-dialog
						// path and Cancel simply returns to the level screen.
						Intent i = new Intent(Entrada.this, Entrada.class);
						startActivity(i);
						finish();
					}
				});
		alert.show();
	}
	
	/**
	 * Returns 1 once execute completes, whatever HTTP status the server sends, and -1 on any
	 * exception, including a failed connection or a timeout. The response body is not read.
	 */
	public int insertarGenio(String user,String veces){
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("usuario", user));
		nameValuePairs.add(new BasicNameValuePair("veces", veces));
		int flag = 1;
		try {
			// Armamos el HttpParams con el tiempo de timeout
			HttpParams httpParameters = new BasicHttpParams();
			// Timeout para establecer la conexion
			int timeoutConnection = 20000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			// Timeout para recibir datos
			int timeoutSocket = 20000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost(urlGrabarGenio(this));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			httpclient.execute(httppost);

		} catch (Exception e) {
			Log.e("log_tag", "Error result " + e.toString());
			flag = -1;
		}
		return flag;
	}
	
	static String urlGrabarGenio(Context context) {
		// getString returns the default only when the key is absent from the file.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_URL_GRABARGENIO, URL_GRABARGENIO);
	}

	public void saveUserProfile() {
		
		String agePattern= "20";
	    if (agePattern.length() > 0) {
	    	// Stores the fixed age 20 and a gender on the current installation, then saves without
	    	// blocking. A failed save is only printed.
	    	ParseInstallation.getCurrentInstallation().put("age", Integer.valueOf(agePattern));
	    }
	    ParseInstallation.getCurrentInstallation().put("gender", "female");
	    
	    ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
	        @Override
	        public void done(ParseException e) {
	            if (e != null) {
	                e.printStackTrace();
	            }
	        }
	    });
	}
	
}
