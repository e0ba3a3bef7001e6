/*
 * Runs one timed round of a word-guessing game. Six words are drawn from a JSON dictionary chosen
 * by level and by the parity of the day of month, and each is shown as a three-letter hint; the
 * player reads or hears a definition and answers by voice or by typing. sacapalabras builds the
 * round and the shared list noAcertadosTodavia, while sacadefinicion rereads the same dictionary
 * to pick the definition at nextdefinicion among the words still open. procesar_palabra checks
 * each answer, blanks its hint through eliminarPalabraAcertada, and then either advances or ends
 * the round. A MiContador countdown lives in timer or timer2, with acabaTimer naming the live one;
 * a speech attempt pauses it and a fresh one resumes from tiempoSeHaParado. A database word can
 * take the last hint slot and is deleted once guessed.
 */
package com.zenlevel.kuiizi;

import adapters.DBAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own TextToSpeech listener, so onInit runs once the engine created in onCreate is
 * ready; that callback, not onCreate, loads the first definition.
 */
public class Elreto extends SherlockActivity  implements  TextToSpeech.OnInitListener{
	
	
	/**
	 * timer and timer2 take turns as the live countdown: acabaTimer false means timer is running
	 * and true means timer2. Each pause cancels the live one, and each resume builds a fresh
	 * MiContador in the other field.
	 */
	public MiContador timer;
	public MiContador timer2;

	private CharSequence elusuario;
	public TextView cronometro;
	private TextView[] textViewArray=null;
	/**
	 * Round length in milliseconds: 80000 gives 80 seconds, shown by onTick as 80 down to 0 with
	 * the 1000 ms tick in intervalo.
	 */
	public Integer tiempoPartida=80000;
	public Integer intervalo=1000;
	/**
	 * Compared in onTick against whole seconds left, so it refers to the 60-second mark.
	 */
	public Integer tiempopista=60;
	private TextView mostrarpalabra;
	private TextView txt_definicion;
	private EditText txt_escrito;
	/**
	 * Request code shared by the speech recognizer and the results screen; onActivityResult reads
	 * recognizer results only when it matches and the result is RESULT_OK.
	 */
	private static final int REQUEST_CODE = 0;
	private String primeravez;
	private String progresion;

	private static String PREF_ERROR_VOZ = "error_voz";
	public static final String PREFS_NAME = "MyPrefsFile";
	private String errorVoz;
	public String laProgresion;
	private static final String PROGRESION_NIVEL = "progresion_nivel"; 
	private static final String PREF_PREMIUM = "premium2";

	private static final String  PREF_INFO= "info"; 
  	/**
  	 * Database word placed in the round's last hint slot. Guessing it deletes it from the level's
  	 * table, and it is passed to the results screen as palabra_seguida.
  	 */
  	private String palabraParaBorrar;
  	private static final String URL_GRABARGENIO = "http://203.0.113.10/kuiizi/insertarGenio.php";
	/**
	 * Milliseconds left at the last tick, used as the length of the countdown that resumes after a
	 * speech attempt.
	 */
	public long tiempoSeHaParado;
	private Object[] noAcertadosArray;
	/**
	 * Distinct correct answers in the order they were found, filled by eliminarPalabraAcertada;
	 * only the first six are ever assigned.
	 */
	private String acierto1=null;
	private String acierto2=null;
	private String acierto3=null;
	private String acierto4=null;
	private String acierto5=null;
	private String acierto6=null;
	private String acierto7=null;
	private String acierto8=null;
	private String elacierto1="";
	private String elacierto2="";
	private String elacierto3="";
	private String elacierto4="";
	private String elacierto5="";
	private String elacierto6="";
	private String elacierto7="";
	private String elacierto8="";
	/**
	 * Set when a sixth distinct answer blanks a hint or when every open word is answered; the OK
	 * button of ventana resets it.
	 */
	private Boolean pleno = false;
	private ImageButton button_habla ;
	/**
	 * Set when the speech engine fails to start; sacadefinicion then shows definitions as text
	 * only.
	 */
	public boolean noHablar=false;
	public Boolean escribiendo=false;
	public String idioma;
	public String definicionEscrita;
	public SharedPreferences pref; 
	/**
	 * Once true, procesar_palabra ignores further answers; both a full round and
	 * MiContador.onFinish set it.
	 */
	private Boolean terminoTiempo=false;
	/**
	 * Answers still open, stored without accents. sacapalabras builds it, quitarAcertado shrinks
	 * it, and its size bounds nextdefinicion.
	 */
	public List<String> noAcertadosTodavia;
	private boolean mostrarShowbox=false;
	private String palabraSeguida;
	/**
	 * Six accentless answers for the round; a slot stays null when its word equals the database
	 * word.
	 */
	public String[] myStringArray = new String[6];
	/**
	 * Button gates: speak and skip work until the timer runs out, and the results button works
	 * only after that.
	 */
	private boolean _hablaPressed=true;
	private boolean _clickBotonHabla=false;
	private boolean _siguientePressed=true;
	private boolean _verfallosPressed=false;
	private boolean _cleararrays=false;
	/**
	 * The whole shuffled dictionary with accents, used by the results button to recover the
	 * accented spelling of each missed word.
	 */
	private Object[] palabraStringArray;
	/**
	 * The word behind each of the six hints by index, including the database word at index 5; it
	 * is used to find which hint to blank.
	 */
	private Object[] arrayParaQuitarTextView;
	private ArrayList<String> palabrasInsertar;
	private Integer minuendo;
	/**
	 * Index of the shown definition among those still open; it wraps to 0 when it passes the end
	 * of the list.
	 */
	private Integer nextdefinicion=0;
	private TextToSpeech tts;
	private static final String NIVEL = "nivel";
	private String elnivelpasado;
	private static final String NIVEL_FACIL = "facil"; 
	private static final String NIVEL_MEDIO = "medio"; 
	private static final String NIVEL_DIFICIL = "dificil"; 
	private AdView adView;
	public String comprobarPremium;
	private String esPremium;
	MediaPlayer mp; 
    MediaPlayer mp_error; 
	/**
	 * The activity itself, used for the media players and for the isFinishing check in showBox.
	 */
	Context context = this; 
	/**
	 * Starts false, matching timer as the countdown started in onCreate.
	 */
	private boolean acabaTimer=false;
	private boolean acabaTimer2;
	/**
	 * Day of month and its parity label; together they pick one of the two dictionary files per
	 * level and filter the database words.
	 */
	int currentDay;
	private String checkDia;
	
	/**
	 * Filled by sacarPalabrasBD and never cleared, so each call appends to what earlier calls
	 * added.
	 */
	ArrayList<String> palabrasEnBD = new ArrayList<String>();
    
	/**
	 * Reads saved state and the level passed by the launching screen, starts the countdown, builds
	 * the round with sacapalabras and wires the four buttons. The first definition waits for the
	 * speech engine's onInit.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
        
        // The same preferences file is edited later through getSharedPreferences(PREFS_NAME), so
        // the values read here are snapshots taken at start.
        pref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); 
        primeravez=pref.getString(PREF_INFO, null);   
        errorVoz=pref.getString(PREF_ERROR_VOZ, null);
        progresion=pref.getString(PROGRESION_NIVEL, null);
      
        // The launching intent must carry extras with elnivel, because that level drives every
        // file and table choice below.
        Bundle b = getIntent().getExtras();
        elnivelpasado= b.getString("elnivel");
        comprobarPremium=b.getString("checkpremium");
        esPremium = pref.getString(PREF_PREMIUM, null);
        System.out.println("progresion en elreto "+progresion);
        
	    // The accent tip shows only on the first run; storing any value under PREF_INFO suppresses
	    // it afterwards.
	    if(primeravez==null){ 
	    	consejo("Cuando escribas una palabra con acento no hace falta que se lo pongas.");
	    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	  	    SharedPreferences.Editor editor = settings.edit();
	  	    editor.putString(PREF_INFO, "entro");
	  	    editor.commit();
	    }
        
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        // Get current date
        c.getTime();
        
        // Only the day of month counts, so two days in a row can share a parity, for example the
        // 31st and the 1st are both impar.
        currentDay = c.get(Calendar.DAY_OF_MONTH);
        
	    Boolean par=UtilidadesMatematicas.esPar(currentDay);
	    if(par){
	    	checkDia="par";
	    }else{
	    	checkDia="impar";
	    }
	    System.out.println("PAR O IMPAR onCreate "+ checkDia);
        // Display name of the default locale, for example español (España) on a Spanish device;
        // its first two letters pick the speech language in onInit.
        idioma=getResources().getConfiguration().locale.getDisplayName();
        // The failure sound is loaded once here and reused by every onFinish call.
        mp_error = MediaPlayer.create(context, R.raw.fail); 	     
        
        // The countdown starts before the round is built.
        timer=new MiContador(tiempoPartida,intervalo);
        timer.start();
        txt_definicion= (TextView)findViewById(R.id.definicion);
 		txt_escrito= (EditText)findViewById(R.id.escribir);
 		mostrarpalabra=(TextView) findViewById(R.id.correcto);
 		cronometro= (TextView)findViewById(R.id.crono);
 		button_habla = (ImageButton)findViewById(R.id.habla);
 		ImageButton button_paso = (ImageButton)findViewById(R.id.paso);
 		Button button_escribir = (Button)findViewById(R.id.btn_escribir);
 		Button button_verfallos = (Button)findViewById(R.id.borrar);
 		
 		mostrarpalabra.setTextColor(Color.RED);
 		// Must run before any answer or definition is handled, because it creates
 		// noAcertadosTodavia and the hint views that every handler reads.
 		sacapalabras(elnivelpasado, checkDia);
 		 	    
	    // The engine starts asynchronously and calls onInit on this activity when it is ready.
	    tts = new TextToSpeech(this, this);
	   	
	  	    button_habla.setOnClickListener(new View.OnClickListener() {      
				public void onClick(View v){
					
					_clickBotonHabla=true;
					escribiendo=false;
				
					// After the timer runs out, _hablaPressed is false and this button does
					// nothing.
					if (_hablaPressed) {
					if  (tts != null) {
						tts.stop();
						}
						
					try{
						// Pauses whichever countdown is live; onActivityResult or procesar_palabra
						// later resumes it from tiempoSeHaParado.
						if(!acabaTimer){
							System.out.println("acabaTimer en habla boton "+acabaTimer);
							timer.cancel();
						}else{
							System.out.println("acabaTimer en habla boton else "+acabaTimer);
							timer2.cancel();
						}
						
						
						mostrarpalabra.setText("");
						
						// Free-form recognition with a spoken-word prompt; the results come back
						// to onActivityResult under REQUEST_CODE.
						Intent intent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
						intent.putExtra(
						RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
						intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
						"Diga la palabra");
						startActivityForResult(intent, REQUEST_CODE);
					}
					catch(ActivityNotFoundException a){
						Toast t = Toast.makeText(Elreto.this, "ActivityNotFoundException", Toast.LENGTH_LONG);
						t.show();
					}
				}
				}
			});
  	    	  
		button_paso.setOnClickListener(new View.OnClickListener() {      
			public void onClick(View v) {
				if (_siguientePressed) {
				// Advances cyclically: with five open words and index 4, the next press gives 5,
				// which is past 4, so it wraps to 0.
				nextdefinicion=nextdefinicion + 1;
				if( nextdefinicion> noAcertadosTodavia.size()-1){
					nextdefinicion=0;
				}
				try {
					sacadefinicion(nextdefinicion);
				} catch (IOException e) {
					e.printStackTrace();
				}
				}
			}});


		
		button_verfallos.setOnClickListener(new View.OnClickListener() {      
			public void onClick(View v) {
				
				// For each open answer, looks up its accented spelling in the full dictionary. The
				// resulting list follows the shuffled dictionary order, and a word listed twice is
				// added twice.
				String[] noAcertadosArray1 = new String[noAcertadosTodavia.size()]; 
				noAcertadosArray1 = noAcertadosTodavia.toArray(noAcertadosArray1);
				List myList = new ArrayList<String>();	
				
				for(int j=0;j<palabraStringArray.length;j++){
					for(int k=0;k<noAcertadosArray1.length;k++){
						if(eliminaAcentos(palabraStringArray[j].toString()).equalsIgnoreCase(noAcertadosArray1[k])){
							myList.add(palabraStringArray[j]);
						}
					}	
				}
				
				for(int j=0;j<myList.size();j++){
				}
				
				// Active only after the timer runs out. It sends Mostraresultado the missed words,
				// the level, the day parity, the premium flag and the database word (or vacio when
				// there is none), then closes this screen.
				if	(_verfallosPressed){
					
					Boolean par=UtilidadesMatematicas.esPar(currentDay);
				    String par_impar;
				    if(par){
				    	par_impar="par";
				    }else{
				    	par_impar="impar";
				    }
	
						String[] noAcertadosArray2 = new String[myList.size()]; 
						
						noAcertadosArray2 = (String[]) myList.toArray(noAcertadosArray2);
					 	
						Bundle bundle = new Bundle();
						System.out.println("Palabra seguida " +palabraSeguida);
						
 					 	if(palabraParaBorrar!=null){	
 					 		System.out.println("palabraParaBorrar  no null");
 					 		bundle.putString("palabra_seguida", palabraParaBorrar);
 					 	}else{
 					 		System.out.println("palabraParaBorrar   null");
 					 		bundle.putString("palabra_seguida", "vacio");
 					 	}
 					 	
						bundle.putStringArray("fallos", noAcertadosArray2);
						bundle.putString("nivel", elnivelpasado);
						bundle.putString("diaParImpar", par_impar);
						bundle.putString("checkpremium", comprobarPremium);
						
						Intent i = new Intent(Elreto.this, Mostraresultado.class);
						i.putExtras(bundle);
						
						startActivityForResult(i,REQUEST_CODE);
					
	
						finish();
							
						}
				
			
			}
			});

		button_escribir.setOnClickListener(new View.OnClickListener() {      
			public void onClick(View v) {
				// Typed answers go through the same check as spoken ones; the trimmed text is
				// echoed back and the input box is emptied.
				String resultadoescrito=txt_escrito.getText().toString().trim();
				procesar_palabra(resultadoescrito);
				mostrarpalabra.setText(resultadoescrito);
				txt_escrito.setText("");
				// Hides the keyboard using the window token of whichever view has focus.
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
								
			}});
		
		
	
	}


	/**
	 * Called once by the speech engine. On success it picks Spanish for a Spanish-named locale and
	 * US English otherwise, then speaks and shows the first definition. On failure it turns speech
	 * off for the session, warns only once across runs, and shows the first definition as text.
	 */
	public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
   		 
            // Needs a display name of at least two characters; es matches español regardless of
            // case.
            String subStrIdioma=idioma.substring(0, 2);
            Log.i("idioma", subStrIdioma);
            
           
            int result;
            if ("es".equalsIgnoreCase(subStrIdioma) || "Es".equalsIgnoreCase(subStrIdioma)){
    			Locale loc = new Locale("es","ES");
            	result = tts.setLanguage(loc);
            }else{
            	result = tts.setLanguage(Locale.US);
            }
            
            // When the language is unavailable, only a log line is written and sacadefinicion is
            // not called from here.
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {
            	 try {
					sacadefinicion(nextdefinicion);
				} catch (IOException e) {
					e.printStackTrace();
				}
             
            }
        }else{
        		noHablar=true;
        		button_habla.setEnabled(false);
        		
        		// PREF_ERROR_VOZ is stored before the warning is shown, so later sessions skip the
        		// dialog.
        		if(errorVoz==null)
    		     {
    		      SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    		      SharedPreferences.Editor editor = settings.edit();
    		      editor.putString(PREF_ERROR_VOZ, "si");
    		      editor.commit();
    		      ventana_error_voz("Error en la voz. Tu dispositivo sólo admite la función de escribir. ");
    		     }
        	 try {
				sacadefinicion(nextdefinicion);
			} catch (IOException e) {
				e.printStackTrace();
			}
        	
            Log.e("TTS", "Initilization Failed!");
        }
        
        
 
 }

	/**
	 * Handles the recognizer's result and any other returned result. A recognized phrase is shown
	 * and checked, and procesar_palabra then resumes the countdown; a cancel resumes it here
	 * instead.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			ArrayList<String> results = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Only the recognizer's top guess is used.
			String resultsString = results.get(0);
			mostrarpalabra.setText(resultsString);
			procesar_palabra(resultsString);
		}
		
		// Example: the countdown was paused with 43000 ms left while timer was live. A cancel
		// starts timer2 for 43000 ms and sets acabaTimer to true, so the next pause cancels
		// timer2.
		if (resultCode != RESULT_OK) { 
			if(!acabaTimer){
				System.out.println("acabaTimer EN CANCELAR "+acabaTimer);
				timer2=new MiContador(tiempoSeHaParado,intervalo);
				timer2.start();
				acabaTimer=true;
			}else{
				System.out.println("acabaTimer en else EN CANCELAR "+acabaTimer);
				timer=new MiContador(tiempoSeHaParado,intervalo);
				timer.start();
				acabaTimer=false;
			}

			// Cleared so that a later typed answer is not treated as a speech answer needing a
			// resume.
			_clickBotonHabla=false;
		    Log.e("TTS", "SE CANCELO!");  
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}


	 /**
	  * Shows the level as Nivel I, II or III in the action bar badge; an unknown level leaves the
	  * badge text as laid out.
	  */
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getSupportMenuInflater().inflate(R.menu.elreto, menu);
		    MenuItem item = menu.findItem(R.id.badge);
	        RelativeLayout badgeLayout = (RelativeLayout) item.getActionView();
	        TextView tv = (TextView) badgeLayout.findViewById(R.id.actionbar_notifcation_textview);
	        if(elnivelpasado.equalsIgnoreCase(NIVEL_FACIL)){
	        	tv.setText("Nivel I");
	        	}
		
	        if(elnivelpasado.equalsIgnoreCase(NIVEL_MEDIO)){
		        	tv.setText("Nivel II");
		    }
			
		        if(elnivelpasado.equalsIgnoreCase(NIVEL_DIFICIL)){
		        	tv.setText("Nivel III");
		        }
	     
	        return true;
	    }
	    
	  
	    /**
	     * Only the sharing item has an action, yet every item is reported as handled.
	     */
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	if (item.getItemId() == R.id.sharing) {
				shareIt();
			} 
	        return true;
	    }

	    

	    /**
	     * Opens the entry screen with an empty bundle before finishing, so leaving a round by back
	     * always returns there.
	     */
	    @Override
	    public void onBackPressed() {
	    	
	    	Bundle bundle = new Bundle();
	        Intent i = new Intent(Elreto.this, Entrada.class);
	        i.putExtras(bundle);
	        
	        startActivity(i); 
	    	
	    	super.onBackPressed();
	    	finish();
	    	if(mp_error!=null){
			   }
	    	
	    }  
	    
	    /**
	     * Runs only when the speech engine exists: it shuts the engine down, runs the live
	     * countdown's end-of-round steps, and then stops the fail sound that those steps just
	     * started.
	     */
	    @Override
    	public void onDestroy() {
	    	if  (tts != null) {
	   		tts.stop();
	   		tts.shutdown();
	   		if(acabaTimer){
	   			// Calling onFinish directly bypasses CountDownTimer, but onFinish itself cancels
	   			// the live countdown, so no further tick follows.
	   			timer2.onFinish();
	   		}else{
	   			timer.onFinish();
	   		}
	   		
	    	mp_error.stop();
	    	finish();
	   	}
	    	super.onDestroy();
	   }  
	    
	    
	

/**
 * Binds the six hint views by index. Tapping one copies its hint, lowercased, into the input box
 * with the cursor at the end and the keyboard shown, so a hint CAS fills the box with cas and the
 * player types the rest. This must run before any hint text is set.
 */
private void inicializarTextviews(){
		textViewArray= new TextView[6];
		textViewArray[0]=(TextView) findViewById(R.id.palabra1);
		textViewArray[1]=(TextView) findViewById(R.id.palabra2);
		textViewArray[2]=(TextView) findViewById(R.id.palabra3);
		textViewArray[3]=(TextView) findViewById(R.id.palabra4);
		textViewArray[4]=(TextView) findViewById(R.id.palabra5);
		textViewArray[5]=(TextView) findViewById(R.id.palabra6);  	
		
		textViewArray[0].setOnClickListener(new View.OnClickListener() {      
			public void onClick(View v) {
				txt_escrito.setText(textViewArray[0].getText().toString().toLowerCase());
				// place cursor at end of text
				int textLength = txt_escrito.getText().length();
				txt_escrito.setSelection(textLength, textLength);
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(txt_escrito, InputMethodManager.SHOW_IMPLICIT);
				
			}
			});
		
		textViewArray[1].setOnClickListener(new View.OnClickListener() {      
			public void onClick(View v) {
				txt_escrito.setText(textViewArray[1].getText().toString().toLowerCase());
				// place cursor at end of text
				int textLength = txt_escrito.getText().length();
				txt_escrito.setSelection(textLength, textLength);
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(txt_escrito, InputMethodManager.SHOW_IMPLICIT);
			}
			
			});
		
		textViewArray[2].setOnClickListener(new View.OnClickListener() {      
			public void onClick(View v) {
				txt_escrito.setText(textViewArray[2].getText().toString().toLowerCase());
				// place cursor at end of text
				int textLength = txt_escrito.getText().length();
				txt_escrito.setSelection(textLength, textLength);
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(txt_escrito, InputMethodManager.SHOW_IMPLICIT);
			}
			});
		
		textViewArray[3].setOnClickListener(new View.OnClickListener() {      
			public void onClick(View v) {
				txt_escrito.setText(textViewArray[3].getText().toString().toLowerCase());
				// place cursor at end of text
				int textLength = txt_escrito.getText().length();
				txt_escrito.setSelection(textLength, textLength);
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(txt_escrito, InputMethodManager.SHOW_IMPLICIT);
			}
			});
		
		textViewArray[4].setOnClickListener(new View.OnClickListener() {      
			public void onClick(View v) {
				txt_escrito.setText(textViewArray[4].getText().toString().toLowerCase());
				// place cursor at end of text
				int textLength = txt_escrito.getText().length();
				txt_escrito.setSelection(textLength, textLength);
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(txt_escrito, InputMethodManager.SHOW_IMPLICIT);
			}
			});
		
		textViewArray[5].setOnClickListener(new View.OnClickListener() {      
			public void onClick(View v) {
				txt_escrito.setText(textViewArray[5].getText().toString().toLowerCase());
				// place cursor at end of text
				int textLength = txt_escrito.getText().length();
				txt_escrito.setSelection(textLength, textLength);
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(txt_escrito, InputMethodManager.SHOW_IMPLICIT);
			}
			});
		

		
	}

//sacar palabras de la base de datos	

public ArrayList<String> sacarPalabrasBD(DBAdapter db,String nivel,String parOimpar){
	
	// Opens the database and takes the cursor for the given level, keeping column 1 of each row
	// whose column 2 equals parOimpar. Levels compare case-sensitively here, so an unknown
	// spelling leaves the cursor null and adds nothing. Results accumulate in the palabrasEnBD
	// field, which is returned.
	db.open(); 
	Cursor c=null;

	System.out.println("elnivelpasado  sacarPalabrasBD "+elnivelpasado);
    if(nivel.equals(NIVEL_FACIL)){ 
        c = db.sacarDatosFacil();
    }
    
    if(nivel.equals(NIVEL_MEDIO)){
        c = db.sacarDatosMedio();
    }
    
    if(nivel.equals(NIVEL_DIFICIL)){
        c = db.sacarDatosDificil();
    }
    
    
        // moveToFirst is false for an empty cursor, so the loop body runs only when there is at
        // least one row.
        if (c != null && c.moveToFirst()) {
        	
        	do {
              	if(c.getString(2).equals(parOimpar)){
              		palabrasEnBD.add(c.getString(1));
              	}
              	
              System.out.println("listado PalabrasBD  " + c.getString(1)+ " "+c.getString(2));
                
            } while (c.moveToNext());
        }
       
        db.close();
        return palabrasEnBD;
	
}

	
	
	
	/**
	 * Builds the round from the dictionary file picked by level and day parity. It shuffles the
	 * words, takes the first six, shows their three-letter hints, and may put a database word in
	 * the last slot. Any parse or index error is caught at the end, which can leave the round only
	 * partly set up.
	 */
	public void sacapalabras(String level,String parOimpar) {
		
		
		
		InputStream inputStream=null;
				
		String subStrIdioma=idioma.substring(0, 2);
		
		
		if(level.equalsIgnoreCase(NIVEL_FACIL)){
			
			// The file follows the parity of currentDay, while parOimpar only filters the database
			// words; onCreate derives both from the same day, so they agree.
			if (UtilidadesMatematicas.esPar(currentDay)) {
				inputStream = getResources().openRawResource(R.raw.facil1);
			} else { 
				inputStream = getResources().openRawResource(R.raw.facil2); 
			} 
			
		}
		
		if(level.equalsIgnoreCase(NIVEL_MEDIO)){
			
			if (UtilidadesMatematicas.esPar(currentDay)) {
				inputStream = getResources().openRawResource(R.raw.medio1);
			} else { 
				inputStream = getResources().openRawResource(R.raw.medio2); 
			} 
			
		}
		
		if(level.equalsIgnoreCase(NIVEL_DIFICIL)){
			
			if (UtilidadesMatematicas.esPar(currentDay)) {
				
				inputStream = getResources().openRawResource(R.raw.dificil1);
				Log.i("dificil par", subStrIdioma);

			} else { 
           
				Log.i("difici2 impar", subStrIdioma);
				inputStream = getResources().openRawResource(R.raw.dificil2);

			} 
			
		}
		        
		
		// Copies the raw resource byte by byte; an unknown level leaves inputStream null and the
		// first read throws.
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		int ctr;
		try {
			ctr = inputStream.read();
			while (ctr != -1) {
				byteArrayOutputStream.write(ctr);
				ctr = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		ArrayList listadoDefinicion = new ArrayList();
		ArrayList listadoPalabras= new ArrayList(); 
		
		if(_cleararrays){
			listadoPalabras.clear();
			listadoDefinicion.clear();
			noAcertadosTodavia.clear();
		}
			
		
        try{
            // The bytes are decoded as ISO-8859-1, so accented letters in the file must be stored
            // in that encoding to survive.
            JSONObject jObject = new JSONObject(byteArrayOutputStream.toString("ISO-8859-1"));
            JSONObject jObjectResult = jObject.getJSONObject("Diccionario");
        	
                                                                                                                                                                                                                
            JSONArray jArray = jObjectResult.getJSONArray("Palabras");
            System.out.println("CUANTAS PALABRAS HAY "+ jArray.length());
            
            // The word and definition lists stay parallel by index, though only the words are used
            // below.
            for(int i = 0; i < jArray.length(); i++){
				// Création d'un objet JSON à partir de l'indexe
				
				String nombre = jArray.getJSONObject(i).getString("nombre");
				String definicion= jArray.getJSONObject(i).getString("definicion");
						
				listadoPalabras.add(nombre);
				listadoDefinicion.add(definicion);
		        
			}
            
    		
    		
    		inicializarTextviews();
    		// Shuffling before taking the first six is what varies the round between launches that
    		// use the same file.
    		Collections.shuffle(listadoPalabras);
    		
    		DBAdapter db = new DBAdapter(this);
    		  
    		palabrasInsertar = sacarPalabrasBD(db,level,parOimpar);
    		    		
			// Three copies of the shuffled list: palabraStringArray stays whole,
			// arrayParaQuitarTextView is patched at index 5 later, and noAcertadosArray feeds the
			// accentless answers.
			palabraStringArray=listadoPalabras.toArray();
			arrayParaQuitarTextView=listadoPalabras.toArray();
			
			System.out.println("CUANTAS palabraStringArray HAY "+ palabraStringArray.length);
    		
			
    		noAcertadosArray=listadoPalabras.toArray(); 
    		
    		// Requires at least six words of three or more characters. Both branches show the same
    		// uppercase three-letter prefix, for example arbol as ARB.
    		for(int j=0;j<6;j++){
    			if ("es".equalsIgnoreCase(subStrIdioma) || "Es".equalsIgnoreCase(subStrIdioma)){
    			String subStr = ((String)palabraStringArray[j]).substring(0, 3);
    			textViewArray[j].setText(subStr.toUpperCase());
    			}else{
    			String subStr = ((String)palabraStringArray[j]).substring(0, 3);
    			textViewArray[j].setText(subStr.toUpperCase());
    			}
    			
    		}
    		
    		
			System.out.println("parOimpar "+parOimpar);
			
			    
				if(palabrasInsertar.isEmpty()){
					System.out.println("palabraInsertar.isEmpty ");
					
				}else{

					// Calls sacarPalabrasBD again, which appends the same rows once more to
					// palabrasEnBD; index 0 is still the first match.
					palabrasInsertar = sacarPalabrasBD(db,level,parOimpar);
					System.out.println("palabra a Insertar "+palabrasInsertar.get(0));
					String subStr = palabrasInsertar.get(0).substring(0, 3);
	    			// The database word's hint overwrites slot 5 and is drawn in black, unlike the
	    			// other hints.
	    			textViewArray[5].setText(subStr.toUpperCase());
	    			textViewArray[5].setTextColor(Color.BLACK);
					// palabraSeguida gets the same word, and it is only printed by the results
					// button.
					palabraParaBorrar=palabrasInsertar.get(0);
	    			palabraSeguida=palabrasInsertar.get(0);
				}
				
    		
    		// Example: a shuffled start of arbol, casa, perro, sol, luna, mar with database word
    		// perro gives arbol, casa, null, sol, luna, mar.
    		for(int j=0;j<6;j++){
    			
    			Log.d("palabras limpias",eliminaAcentos((String) noAcertadosArray[j]));
    			System.out.println(" palabraParaBorrar " +palabraParaBorrar);
    			if(palabraParaBorrar!=null){
    				String palabraLimpiaBD= eliminaAcentos(palabraParaBorrar);   			
    				if(!eliminaAcentos((String) noAcertadosArray[j]).equalsIgnoreCase(palabraLimpiaBD)){
    					myStringArray[j]=eliminaAcentos((String) noAcertadosArray[j]);
    				}
    			}else{
    				myStringArray[j]=eliminaAcentos((String) noAcertadosArray[j]);
    			}
    			}
			

			// Continuing the example, slot 5 becomes perro, so mar drops out and two PER hints
			// both stand for perro. Had perro not been among the six, mar would simply be replaced
			// and six answers would remain.
			noAcertadosTodavia=new ArrayList<String>(Arrays.asList(myStringArray));	
			
    		if(palabrasInsertar.isEmpty()){
    			System.out.println("palabrasInsertar.isEmpty ");
    		}else{
    		
			System.out.println("SE SUSTITUYE PALABRA ");
			
				System.out.println("palabra a Insertar2 "+palabrasInsertar.get(0));
			    	noAcertadosTodavia.set(5, eliminaAcentos(palabrasInsertar.get(0)));
			    	for(int j=0;j<6;j++){
				    	arrayParaQuitarTextView[j]=palabraStringArray[j];	
						// Indexes 0 to 4 already hold these values; only index 5 changes, on the
						// line after the loop.
						System.out.println("noAcertadosTodavia "+ noAcertadosTodavia.get(j));
					}
			    
			    	arrayParaQuitarTextView[5]=palabrasInsertar.get(0);
			    	// The slot skipped above, when the database word was also among the first six, is
			    	// dropped, so every answer left is a real word.
			    	noAcertadosTodavia.remove(null);
			}	
    		
     
        }catch(Exception e){        
        	e.printStackTrace();    
        }
        
         
		
	}
	
	

	
	/**
	 * Compares the answer, accents stripped, with each open word while ignoring case, and turns
	 * the echoed answer green on the first hit. The open words are already accentless, so
	 * stripping them again changes nothing.
	 */
	public Boolean match2(String palabra){
		
		String sinAcentos= eliminaAcentos(palabra);
		
		for(int j=0;j<noAcertadosTodavia.size();j++){
			if(sinAcentos.equalsIgnoreCase(eliminaAcentos(noAcertadosTodavia.get(j)))){
				mostrarpalabra.setTextColor(Color.GREEN);
				return true;
			  
			}
		}
		return false; //false when no match is found
	}	
	
	
	/**
	 * Drops one trailing lowercase s, so casas becomes casa and s becomes an empty string; an
	 * uppercase S is kept.
	 */
	public String quita_la_ese_final(String str) {
        if (str.endsWith("s")) {
                return str.substring(0, str.length() - 1);
        } else {
                return str;

        }
	}
		

	/**
	 * List.remove(Object) drops only the first equal entry and compares case-sensitively, so
	 * callers pass the lowercased, accentless answer.
	 */
	public void quitarAcertado(String palabra){
		System.out.println("palabra quitarAcertado "+palabra);
		noAcertadosTodavia.remove(palabra);
	}
	
	/**
	 * Checks one answer unless the round is over. A hit may delete the database word, removes the
	 * answer and blanks its hint, then either ends the round or shows the next definition; a miss
	 * turns the echoed text red. At the end, a speech answer resumes the countdown.
	 */
	public void procesar_palabra(String palabra){
		String sinAcentos;
		if(!terminoTiempo){
		if(match2(palabra.toLowerCase())){
			
			System.out.println(" SE ACIERTA ");
		    	    
			if(palabraParaBorrar!=null){
			    	
			System.out.println(" NO NULL procesar_palabra  ");		    	
			System.out.println(" palabra procesar_palabra  " +palabra);	
			System.out.println(" palabraParaBorrar procesar_palabra  " +palabraParaBorrar);
			// Only the database word is deleted, and only from the current level's table, so it is
			// not offered again in a later round.
			if(eliminaAcentos(palabra).equalsIgnoreCase(eliminaAcentos(palabraParaBorrar))){	
				DBAdapter db = new DBAdapter(getBaseContext());  
				db.open(); 


				if(elnivelpasado.equals(NIVEL_FACIL)){
					System.out.println("borrarPalabraFacil ");	
					db.borrarPalabraFacil(palabraParaBorrar);
				}
				if(elnivelpasado.equals(NIVEL_MEDIO)){
					db.borrarPalabraMedio(palabraParaBorrar);
				}
				
				if(elnivelpasado.equals(NIVEL_DIFICIL)){
					db.borrarPalabraDificil(palabraParaBorrar);
				}
				
				db.close(); 
			}
			}
			sinAcentos= eliminaAcentos(palabra);
			
			// The applause player is recreated on every hit but started only when the round is
			// complete.
			if(mp!=null){
				mp.release();
			}
			mp = MediaPlayer.create(context, R.raw.aplausos);
		
			// Both steps use the lowercase accentless answer: quitarAcertado shrinks the open
			// list, and eliminarPalabraAcertada blanks the matching hints.
			quitarAcertado(sinAcentos.toLowerCase());
			
			eliminarPalabraAcertada(sinAcentos.toLowerCase());
			
			// A full round means every open word was answered before time ran out.
			if(noAcertadosTodavia.size()==0){
				
				mp.release();
				mp = MediaPlayer.create(context, R.raw.aplausos);
		        mp.start();
				pleno = true;
				_cleararrays=true;
				
				if(elnivelpasado.equalsIgnoreCase(NIVEL_FACIL)){
					Toast toast = Toast.makeText(this, "UMM, NO ESTA MAL", Toast.LENGTH_LONG);
					toast.show();
			        Intent i = new Intent(getApplicationContext(), Entrada.class);

					startActivity(i);
	    			finish();
				}
				if(elnivelpasado.equalsIgnoreCase(NIVEL_MEDIO)){
					Toast toast = Toast.makeText(this, "VEO QUE NO ERES UN INCULT@", Toast.LENGTH_LONG);
					toast.show();
			        Intent i = new Intent(getApplicationContext(), Entrada.class);

					startActivity(i);
	    			finish();
				}
				if(elnivelpasado.equalsIgnoreCase(NIVEL_DIFICIL)){
					
					// Reads the progression flag fresh from preferences; PROGRESION_NIVEL must be
					// set, because equals is called on the stored value.
					String progresion=getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PROGRESION_NIVEL, null);
					System.out.println("progresion : "+ progresion);
					if(progresion.equals("si")){
    					
						getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
					    .putString(NIVEL, NIVEL_DIFICIL).commit();

					}
					
					Bundle bundle = new Bundle();
					
					bundle.putString("ventana", "abrir");
			        Intent i = new Intent(this, Entrada.class);
			        i.putExtras(bundle);
			        
			        startActivity(i); 
	    			finish();
				}
				
    			// When progression is on, the saved level moves up one step: facil to medio, medio
    			// to dificil, and dificil stays dificil.
    			String progresion=getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PROGRESION_NIVEL, null);
    			System.out.println("progresion : "+ progresion);
	            if(progresion.equals("si")){
	               if(elnivelpasado.equalsIgnoreCase(NIVEL_FACIL)){
	    					getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
						    .putString(NIVEL, NIVEL_MEDIO).commit();
	               }
	               if(elnivelpasado.equalsIgnoreCase(NIVEL_MEDIO)){
					getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				    .putString(NIVEL, NIVEL_DIFICIL).commit();
	               }
	               if(elnivelpasado.equalsIgnoreCase(NIVEL_DIFICIL)){
	            	   getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
						    .putString(NIVEL, NIVEL_DIFICIL).commit();
	            	   }
	            
	            }
	            
				
				// Marks the round over so later answers are ignored, then stops the live countdown
				// so onFinish does not show the failure box.
				terminoTiempo=true;
				txt_definicion.setText("");
				// On a speech answer, acabaTimer is forced to true, so timer is cancelled and the
				// flag ends false; otherwise the countdown named by acabaTimer is cancelled.
				if(_clickBotonHabla){
					System.out.println("se acabo ");
				acabaTimer=true;
		    		if(acabaTimer){
		    			
		    			timer.cancel();
		    			acabaTimer=false;
		    		}else{
		    			
		    			timer2.cancel();
		    			acabaTimer=true;
		    		}
		    	}else{
			    		(acabaTimer ? timer2 : timer).cancel();
		    	}
				
			}else {
				//limpia o lanza siguiente pregunta
				if(nextdefinicion> noAcertadosTodavia.size()-1){
					// Example: five words open at index 4; after one is answered, four remain, so
					// 4 is past 3 and the index wraps to 0.
					nextdefinicion=0;
				}
				try {
					sacadefinicion(nextdefinicion);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		}else{
			mostrarpalabra.setTextColor(Color.RED);
				
		}
		
		}
		// Speech answers paused the countdown, so unless the round is over it restarts here from
		// tiempoSeHaParado on the other timer field and acabaTimer flips. Typed answers never
		// paused it and skip this.
		if(_clickBotonHabla && !terminoTiempo){
			if(!acabaTimer){
				System.out.println("acabaTimer "+acabaTimer);
				timer2=new MiContador(tiempoSeHaParado,intervalo);
				timer2.start();
				
				acabaTimer=true;
			}else{
				System.out.println("acabaTimer en else "+acabaTimer);
				timer=new MiContador(tiempoSeHaParado,intervalo);
				timer.start();
				acabaTimer=false;
			}
			
		   		_clickBotonHabla=false;
		    		
			}
		
	}
	
	
/**
 * Stores each new answer in the first free acierto slot, then blanks every hint whose word,
 * accents removed, equals any stored answer. A slot is filled only when the answer differs from
 * the slot before it. Example: casa goes to acierto1 and sol to acierto2; luna then passes
 * acierto2, which is taken, and lands in acierto3.
 */
public void eliminarPalabraAcertada(String acierto){
		
		int i;
		
		if(acierto1==null){
			acierto1=acierto;
		}
		
		if(!acierto1.equalsIgnoreCase(acierto)){
			
			if(acierto2==null){
								
				acierto2=acierto;
				Log.i("acierto2 is", acierto2);
				
			}
		}

		if(acierto1!=null&& acierto2!=null){
		if(!acierto2.equalsIgnoreCase(acierto)){
			if(acierto3==null){
				acierto3=acierto;
				Log.i("acierto3 is", acierto3);
			}
		}
		}

		if(acierto1!=null&& acierto2!=null && acierto3!=null){
		if(!acierto3.equalsIgnoreCase(acierto)){
			if(acierto4==null){
				acierto4=acierto;
			}
		}
		}
		
		if(acierto1!=null&& acierto2!=null && acierto3!=null && acierto4!=null){
		if(!acierto4.equalsIgnoreCase(acierto)){
			if(acierto5==null){
				acierto5=acierto;
			}
		}
		}
		
		if(acierto1!=null&& acierto2!=null && acierto3!=null && acierto4!=null && acierto5!=null){
		if(!acierto5.equalsIgnoreCase(acierto)){
			if(acierto6==null){
				acierto6=acierto;
			}

		}
		}
		System.out.println("entro escribiendo en eliminarpalabraacertada");
		// Scans all six hints on each call, so earlier answers are blanked again, and a word shown
		// twice, such as a database word also among the first six, blanks both hints.
		for(i=0;i<6;i++){
			String subStr = ((String)arrayParaQuitarTextView[i]).substring(0, 3);
			System.out.println("arrayParaQuitarTextView "+ (String)arrayParaQuitarTextView[i]);
			if(acierto1.equalsIgnoreCase(eliminaAcentos((String)arrayParaQuitarTextView[i]))){
				
				
				textViewArray[i].setText("");
				elacierto1=acierto1;
			}else if((acierto2!=null)&&(acierto2.equalsIgnoreCase(eliminaAcentos((String)arrayParaQuitarTextView[i])))){
				textViewArray[i].setText("");
				elacierto2=acierto2;
			}else if((acierto3!=null)&&(acierto3.equalsIgnoreCase(eliminaAcentos((String)arrayParaQuitarTextView[i])))){	
				textViewArray[i].setText("");
				elacierto3=acierto3;
			}else if((acierto4!=null)&&(acierto4.equalsIgnoreCase(eliminaAcentos((String)arrayParaQuitarTextView[i])))){
				textViewArray[i].setText("");
				elacierto4=acierto4;
			}else if((acierto5!=null)&&(acierto5.equalsIgnoreCase(eliminaAcentos((String)arrayParaQuitarTextView[i])))){
				textViewArray[i].setText("");
			}else if((acierto6!=null)&&(acierto6.equalsIgnoreCase(eliminaAcentos((String)arrayParaQuitarTextView[i])))){
				textViewArray[i].setText("");
				// Reaching a sixth distinct answer marks the round as full.
				pleno = true;
			}
			
		}
	}
	
	
	
	
	
	/**
	 * Rereads the round's dictionary file, collects in file order the definitions of words still
	 * open, and shows the one at siguiente, speaking it unless speech is off. The declared
	 * IOException comes from the charset decode. siguiente must be below the number of definitions
	 * found, and callers keep it within the size of noAcertadosTodavia.
	 */
	public String  sacadefinicion(Integer siguiente) throws IOException{
		
		String definicion;
		
		int j;
		for(j=0;j<noAcertadosTodavia.size();j++){
  			System.out.println(" noAcertadosTodavia en sacadefinicion "+ noAcertadosTodavia.get(j));
  		}
		
		Object[] definicionStringArray=null;
		InputStream inputStream=null;
		
		String subStrIdioma=idioma.substring(0, 2);
		Log.i("idioma", subStrIdioma);
		
		if(elnivelpasado.equalsIgnoreCase(NIVEL_FACIL)){
			if (UtilidadesMatematicas.esPar(currentDay)) {
				
				inputStream = getResources().openRawResource(R.raw.facil1);
			} else { 
				inputStream = getResources().openRawResource(R.raw.facil2); 
			} 
		}
		
		if(elnivelpasado.equalsIgnoreCase(NIVEL_MEDIO)){
			if (UtilidadesMatematicas.esPar(currentDay)) {
				
				inputStream = getResources().openRawResource(R.raw.medio1);
			
		} else { 
           
			inputStream = getResources().openRawResource(R.raw.medio2); 

		} 
	}
	
	if(elnivelpasado.equalsIgnoreCase(NIVEL_DIFICIL)){
		
		if (UtilidadesMatematicas.esPar(currentDay)) {
			System.out.println("dificil par "+ currentDay);
			inputStream = getResources().openRawResource(R.raw.dificil1);
		} else { 
           
			System.out.println("dificil impar "+ currentDay);
			inputStream = getResources().openRawResource(R.raw.dificil2);
			 
		} 
			
		}

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		int ctr;
		try {
			ctr = inputStream.read();
			while (ctr != -1) {
				byteArrayOutputStream.write(ctr);
				ctr = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		ArrayList listadoDefinicion = new ArrayList();
        ArrayList listadoPalabras= new ArrayList(); 
		
		
		try{
            JSONObject jObject = new JSONObject(byteArrayOutputStream.toString("ISO-8859-1"));
            JSONObject jObjectResult = jObject.getJSONObject("Diccionario");
        	
                                                                                                                                                                                                                
            JSONArray jArray = jObjectResult.getJSONArray("Palabras");
            
            for(int i = 0; i < jArray.length(); i++){
				
				String nombre = jArray.getJSONObject(i).getString("nombre");
				definicion= jArray.getJSONObject(i).getString("definicion");

				// A word in the file matches when its accentless form equals an open answer
				// ignoring case; an open answer listed twice would add its definition twice and
				// shift the later indexes.
				for(j=0;j<noAcertadosTodavia.size();j++){
					if(eliminaAcentos(nombre).equalsIgnoreCase(noAcertadosTodavia.get(j))){
						listadoDefinicion.add(definicion);
				}
				}
				
			}
            
            System.out.println(" noAcertadosTodavia.size() "+ noAcertadosTodavia.size());
            definicionStringArray=listadoDefinicion.toArray();
            
            if(!noHablar){
            	System.out.println("siguiente "+siguiente);
                // Example: with casa and sol open and sol first in the file, index 0 gives the
                // definition of sol.
                hablaGoogle((String) definicionStringArray[siguiente]);
            }
            
            // The text is shown whether or not it was also spoken.
            txt_definicion.setText((String) definicionStringArray[siguiente]);
            
		}catch(JSONException e){        
        	Log.e("log_tag", "Error parsing data "+e.toString());
            	
        }
		
		
		return (String) definicionStringArray[siguiente];
		
		
	}
	
	


	
	
	/**
	 * Skips the dialog once the activity is finishing, so end-of-round calls made during shutdown
	 * show nothing.
	 */
	public void showBox(String text) {

	    if (!((Activity) context).isFinishing()) {
	    	ventana(text);
	    }
	}
	
	/**
	 * Warning dialog whose OK button only closes it.
	 */
	public void ventana_error_voz(String text) {
	    
	    
	    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    	alertDialog.setTitle("¡Advertencia!");
    	alertDialog.setMessage(text);
    	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {

	    	  
	      }
	    });
    	alertDialog.setIcon(R.drawable.ic_launcher);
    	alertDialog.show();
	}
	
	
/**
 * Round-end dialog; pressing OK resets pleno.
 */
public void ventana(String text) {
	    
	    
	    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    	alertDialog.setTitle("Kuiizi");
    	alertDialog.setMessage(text);
    	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {

	    	  pleno = false;
	    	  
	    	  
	      }
	    });
    	alertDialog.setIcon(R.drawable.ic_launcher);
    	alertDialog.show();
	}

/**
 * Tip dialog with a close-only button, used for the first-run accent hint.
 */
public void consejo(String text) {
    
    
    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	alertDialog.setTitle("Consejo de Kuiizi");
	alertDialog.setMessage(text);
	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {

      }
    });
	alertDialog.setIcon(R.drawable.ic_launcher);
	alertDialog.show();
}

 /**
  * Countdown for the round: onTick records and shows the time left, and onFinish ends the round
  * when time runs out. A full round cancels it in procesar_palabra, so otherwise onFinish runs
  * only at expiry or when onDestroy calls it.
  */
 public class MiContador extends CountDownTimer{
	 
	 
	
	public MiContador(long millisInFuture, long countDownInterval) {
		
		super(millisInFuture, countDownInterval);
		
	}

	@Override
	public void onFinish() {
		//termina la partida
		if  (tts != null) {
	   		tts.stop();
	   		

	   	}

        
		// Plays the failure sound and asks showBox for the message; mostrarShowbox is reset just
		// before the check, so the request is made on every call.
		mp_error.start(); 
	    mostrarShowbox = false;
		if(!mostrarShowbox){
			showBox("NO ACERTASTE EL PLENO");
			mostrarShowbox = true;
		}
		
		// Both branches cancel the countdown named by acabaTimer, which is the one that just
		// finished.
		if(_clickBotonHabla){
    		if(acabaTimer){
    			
    			timer2.cancel();
    		}else{
    			
    			timer.cancel();
    		}
    		
	    	}else{
	    		
	    		(acabaTimer ? timer2 : timer).cancel();
	    	}
		
		// Locks the round: answers are ignored, speak and skip stop working, and the results
		// button starts working.
		terminoTiempo=true;
		
		_hablaPressed=false;
		_siguientePressed=false;
		_verfallosPressed=true;
		_cleararrays=true;
		
		
		
		
	}

	@Override
	public void onTick(long millisUntilFinished) {
		
		// Example: 19500 ms left shows 19 and turns the display red, as does anything up to 20999
		// ms, since integer division gives 20.
		tiempoSeHaParado=millisUntilFinished;
		cronometro.setText(millisUntilFinished/1000+"");
		if(millisUntilFinished/1000<=20){
			cronometro.setTextColor(Color.RED);
		}
		
		if(millisUntilFinished/1000==tiempopista){



			}
		
		
		
	}

}
 /**
  * QUEUE_FLUSH drops anything still being spoken, so each new definition replaces the previous
  * one.
  */
 private void hablaGoogle(String texto) {
	 tts.speak(texto,TextToSpeech.QUEUE_FLUSH, null);
 }
	/**
	 * Forwards to alert, a plain dialog with a neutral OK button that only closes it.
	 */
	void complain(String message) {
		alert(message);
	}

	
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}
	

	/**
	 * Logs the first six entries, so the array must hold at least six.
	 */
	void utilidadParaVerArray(String[] lista){
		int j=0;
		for(j=0;j<6;j++){
			Log.v("log_tag","CONTENIDO DE ARRAY "+lista[j]);
		}
	}
	
	/**
	 * Opens the system chooser for a plain-text share with a fixed subject and message.
	 */
	private void shareIt() {
        //sharing implemented here
		String subStrIdioma=idioma.substring(0, 2);
		
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Juego para movil Android");
		String shareMessage="Bájate este juego para movil: http://market.android.com/search?q=pname:com.zenlevel.kuiizi";
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
		startActivity(Intent.createChooser(sharingIntent, "Comparte esta aplicación."));
	}
	
	/**
	 * Maps each accented vowel and ñ, in either case, to its plain letter by replacing every
	 * character of original with the character at the same index in ascii, so the two strings must
	 * stay the same length. Example: Árbol becomes Arbol and niño becomes nino; a null input
	 * throws on the first replace.
	 */
	public static String eliminaAcentos(String input) {
	    String original = "áàäéèëíìïóòöúùuüñÁÀÄÉÈËÍÌÏÓÒÖÚÙÜÑ";
	    // Sin acentos
	    String ascii = "aaaeeeiiiooouuuunAAAEEEIIIOOOUUUN";
	    // Cadena de caracteres sin acentos
	    String output = input;
	    // Recorrer la cadena cambiando los caracteres con acento

	    for (int i = 0; i < original.length(); i++) {

	            // Cambiar acentos original por ascii
	            output = output.replace(original.charAt(i), ascii.charAt(i));

	    }
	    return output;
	}
	
}
