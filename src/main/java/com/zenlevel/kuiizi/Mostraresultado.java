/*
 * Shows the words missed in a quiz as a list and, when one is tapped, looks it up in the
 * dictionary file for the level and day, then shows its definition in a dialog with a checkbox.
 * onCreate reads the intent extras into fields that later calls rely on, so list clicks depend on
 * it having run. sacadefinicion picks a raw JSON resource, parses it and calls ventana for a
 * matching name. Checking the box calls guardarPalabraBD, which writes the word to the level's
 * table through DBAdapter. A banner ad is added in onCreate and destroyed in onDestroy.
 */
package com.zenlevel.kuiizi;

import adapters.DBAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mostraresultado extends SherlockListActivity{
	private TextView selection;
	/**
	 * Holds the activity itself; readFileAsString receives it to open raw resources.
	 */
	Context context=this;
	private static final String PREF_PREMIUM = "premium";
	/**
	 * Static, so it holds whatever the last onCreate stored; onListItemClick and sacadefinicion
	 * both index or loop over it.
	 */
	private static String[] array=null;

	public String idioma;
	public String elnivel;
	private CheckBox checkBox;
	ArrayList<String> palabrasSeguidasBD=new ArrayList<String>();
	/**
	 * Accent-stripped followed word from the intent, passed as palabraAseguir to guardarPalabraBD.
	 */
	private String palabraSeguida;
	
	private String esPremium;
	private SharedPreferences pref;
	/**
	 * Day of the month, from 1 to 31, set once in onCreate; sacadefinicion uses it to pick one of
	 * a level's two dictionary files.
	 */
	int currentDay;
	public static final String PREFS_NAME="MyPrefsFile";
    private String comprobarPremium;
	/**
	 * Value of the diaParImpar extra, stored with every word that guardarPalabraBD inserts.
	 */
	private String par_impar;
	private AdView adView;
	
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.activity_mostraresultado);
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
		c.getTime();
		 currentDay = c.get(Calendar.DAY_OF_MONTH);
		 pref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		 esPremium = pref.getString(PREF_PREMIUM, null);
		 // Display name of the device locale, for example "español (España)"; readFileAsString
		 // keeps only its first two characters.
		 idioma = getResources().getConfiguration().locale.getDisplayName();
		 
		 // getExtras must not be null and must carry diaParImpar, fallos, nivel and
		 // palabra_seguida; later calls read these fields without checks.
		 Bundle extras=getIntent().getExtras();
		 par_impar=extras.getString("diaParImpar");
		 System.out.println("PAR O IMPAR "+par_impar);
		 
		
		 
	        adView = new AdView(this, AdSize.BANNER, "ca-app-pub-0000000000000000/0000000000");
	        LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayout);
	        layout.addView(adView);
	        adView.loadAd(new AdRequest());
	        
        //---RECOGER EL ARRAY DE PALABRAS FALLADAS DE QUIZ----
        array = extras.getStringArray("fallos");
        
        elnivel=extras.getString("nivel");
        
        String palabraSeguidaPasada=extras.getString("palabra_seguida");
        System.out.println("palabraSeguidaPasada "+palabraSeguidaPasada);
        // palabra_seguida must be present, since eliminaAcentos calls replace on its input;
        // "Árbol" becomes "Arbol".
        palabraSeguida=eliminaAcentos(palabraSeguidaPasada);
        
        //--PONER PALABRAS EN LA LISTA---
        setListAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,array));
     
        // selection is only written by sacadefinicion2.
        selection = (TextView)findViewById(R.id.selection);
	}

	@Override
	public void onDestroy() {
		// Releases the banner before the activity is torn down.
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Positions line up with indexes of array because the adapter was built from that same array;
	 * an IOException from the lookup is only printed.
	 */
	public void onListItemClick(ListView parent, View v, int position, long id) {
		
	    try {
			System.out.println("palabra fallada elegida en onListItemClick "+array[position].toLowerCase());
				sacadefinicion(array[position].toLowerCase());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	  @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getSupportMenuInflater().inflate(R.menu.mostraresultado, menu);
	        return true;
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Returns true for every item, sharing included, so no selection reaches the
	        // superclass handler.
	        int id = item.getItemId();
	        if (id == R.id.sharing) {
	
	        }
	        return true;
	    }
	//METODO QUE RECOGE LA DEFINICION DE JSON
		public String sacadefinicion2(String palabra) throws IOException{
			// Reads the language file as one JSON object whose keys are words and whose values are
			// definitions, and puts the definition of the first key equal to palabra, ignoring
			// case, into selection. With no match selection gets the empty string; the method
			// returns the empty string in every case and only logs a parse error.
			System.out.println("la palabra en Mostraresultados "+palabra);
			String definicion="";
			try
			{
			//---CREAMOS EL ARRAY LIST PARA RECOGER LA PALABRAS---
			ArrayList<String> listadoDefinicion = new ArrayList<String>();
			ArrayList<String> listadoPalabras=new ArrayList<String>();
				String allPreguntasString=readFileAsString(context);
				
				System.out.println("entro aqui ");
				// The whole file must be one JSON object; otherwise the JSONException below is
				// caught and logged.
				JSONObject jObjectPreguntas = new JSONObject(allPreguntasString); //Se crea un JSONObject a partir del JSON anterior.
				
				for(Iterator<?> iter = jObjectPreguntas.keys(); iter.hasNext();) {
				    String key = (String)iter.next();
				    Preguntas preguntas = new Preguntas();
				    preguntas.setPalabra(key);
				    preguntas.setDefinicion(jObjectPreguntas.getString(key));
				    listadoPalabras.add(key);
				    listadoDefinicion.add(jObjectPreguntas.getString(key));
				    		
				    System.out.println("el key "+key);	
				   // Stops at the first matching key, so keys after it are never added to the
				   // lists.
				   if(palabra.equalsIgnoreCase(key)){
					   definicion=jObjectPreguntas.getString(key);
					   break;
				   }
				}
				selection.setText(definicion);

			}
			catch(JSONException e)
			{
			        Log.e("log_tag", "Error parsing data "+e.toString());
			}
			return "";
			
}
		//METODO QUE LEE LAS PREGUNTAS SEGUN EL IDIOMA DEL MOVIL
		private String readFileAsString(Context context) throws IOException {
			
		    // Keeps the first two characters, for example "es" from "español (España)" or "En"
		    // from "English (United States)"; a display name shorter than two characters throws.
		    String stringIdioma=idioma.substring(0,2);
		    InputStream is =null;
		    if("es".equalsIgnoreCase(stringIdioma) || "Es".equalsIgnoreCase(stringIdioma)){
					is = context.getResources().openRawResource(R.raw.preguntas);
					
					// Decoded as ISO-8859-1; readLine drops the line breaks, so the lines are
					// joined with nothing between them.
					BufferedReader reader = new BufferedReader(new InputStreamReader(is,"ISO-8859-1"));
					StringBuffer result=new StringBuffer();
	         
					String line;
					while ((line = reader.readLine())!=null) {
					    result.append(line);
					}
					reader.close();
					return result.toString();
			}else{
		    	
		 //INGLES
		    	is = context.getResources().openRawResource(R.raw.quiz);
					
					BufferedReader reader = new BufferedReader(new InputStreamReader(is,"ISO-8859-1"));
					StringBuffer result=new StringBuffer();
			        
					String line;
					while ((line = reader.readLine())!=null) {
					    result.append(line);
					}
					reader.close();
					return result.toString();
		    }
		    
		}
		
	//METODO QUE RECOGE LA DEFINICION DEL DICCIONARIO SEGUN EL NIVEL
		public void sacadefinicion(String palabra) throws IOException{
			

			   
		    // The same charset decodes the collected bytes before parsing.
		    String charset="ISO-8859-1";
		    
		    String stringIdioma=idioma.substring(0,2);
		    Log.i("idioma",stringIdioma);
		    InputStream is = null;
		    // Each level name is compared ignoring case; elnivel must match one of the three,
		    // otherwise is stays null and is.read throws a NullPointerException that the
		    // IOException handler does not catch.
		    if(elnivel.equalsIgnoreCase("facil")){
				
				  // The day of the month passed to UtilidadesMatematicas.esPar chooses between
				  // file 1 and file 2 of the level.
				  if(UtilidadesMatematicas.esPar(currentDay)){
					 
					  is = getResources().openRawResource(R.raw.facil1);
				   }else{
					   
					  is = getResources().openRawResource(R.raw.facil2);
				   }
				
			}
			if(elnivel.equalsIgnoreCase("medio")){
				
				 if(UtilidadesMatematicas.esPar(currentDay)){
					
					  is = getResources().openRawResource(R.raw.medio1);
				   }else{
					  
					  is = getResources().openRawResource(R.raw.medio2);
				   }
			}
			if(elnivel.equalsIgnoreCase("dificil")){
				
				 if(UtilidadesMatematicas.esPar(currentDay)){
					
					 is = getResources().openRawResource(R.raw.dificil1);
				   }else{
					  
					  is = getResources().openRawResource(R.raw.dificil2);
				   }
			}
			
		  ByteArrayOutputStream bos = new ByteArrayOutputStream();  //this stream holds the bytes
		  int b;	//read a byte
			try {
				// Copies the resource one byte at a time into bos; on an IOException the trace is
				// printed and parsing goes on with the bytes read so far.
				b = is.read();
			
		  //read until the end of the stream (represented by -1)
		      while( b!=-1 )
		      {
		    	  bos.write(b); //write the byte
		    	  b = is.read(); //read the next byte
		      }
		      is.close();//close the input stream now that we are done with it
		    } catch (IOException e) {
		      e.printStackTrace();
		    }
		
		
				try
				{
				//---CREAMOS EL ARRAY LIST PARA RECOGER LA PALABRAS---
				ArrayList<Preguntas> listadoDefinicion = new ArrayList<Preguntas>();
				ArrayList<String> listadoPalabras=new ArrayList<String>();
					
				// Expects {"Diccionario":{"Palabras":[{"nombre":…,"definicion":…},…]}}; a missing
				// key or field throws JSONException, which is only logged.
				JSONObject jObject = new JSONObject(bos.toString(charset));
				
				JSONObject jObjectResult = jObject.getJSONObject("Diccionario"); //Se obtiene el objeto "Diccionario".
			
				
	            JSONArray jArray = jObjectResult.getJSONArray("Palabras"); //Se obtiene el array "Palabras".
	            listadoDefinicion = new ArrayList<Preguntas>(); //Instanciamos nuestro ArrayList<Preguntas>.
	           
	            //---RECORREMOS LA TABLA DE PALABRAS OORIGINAL---
	            for (int j = 0; j < jArray.length(); j++)
	            {
		            	String nombre = jArray.getJSONObject(j).getString("nombre"); //Se obtiene el nombre de la palabra.
				
		                String definicion = jArray.getJSONObject(j).getString("definicion"); //Se obtiene su definicion.
	           	            
		              
		            	
	            	//---Y AQUI GENERA LA PREGUNTA SI LA PALABRA FALLADA ESTA EN NUESTROS REPOSITORIO---OSEA SI LA DEBEMOS DE PEDIR
		                for (int i = 0; i < array.length; i++) {
		            	   	if(palabra.equalsIgnoreCase(nombre)){
		            	   		System.out.println("entro saca  definicion Mostraresultado");
		            	   		ventana(definicion,palabra);

		            		    break;
		            	   	}
		                }
	            }
	           
				}		         
					catch(JSONException e)
				{
					Log.e("log_tag", "Error parsing data "+e.toString());
				}
		}
		  @Override
		  public void onBackPressed() {
				// Back always starts Entrada and finishes this activity, instead of returning to
				// whatever lies below on the back stack.
				Intent i=new Intent(getApplicationContext(),Entrada.class);
				startActivity(i);
				finish();
				return;
		  }
		  /**
		   * Saves palabra in the table for the current level, with par_impar. "vacio" as
		   * palabraAseguir always saves. Otherwise it saves only if palabra, without accents,
		   * differs from palabraAseguir in more than case. The level tests are case-sensitive, so
		   * "Facil" loads a file in sacadefinicion but saves nothing here.
		   */
		  public void guardarPalabraBD(String palabra,String palabraAseguir){
				//BASE DE DATOS
     		   DBAdapter db = new DBAdapter(getBaseContext());  
     		   // Opens one connection per call, which is closed at the end after at most one
     		   // insert.
     		   db.open();
     		   if(elnivel.equals("facil")){
     			   if(palabraAseguir.equals("vacio")){
         			   db.insertPalabraFacil(palabra,par_impar,null);
         		   }else{
         			   // Example: palabraAseguir "arbol" and palabra "Árbol" give "Arbol", which
         			   // is equal ignoring case, so nothing is inserted.
         			   if(palabraAseguir.equalsIgnoreCase(eliminaAcentos(palabra))){
         				   System.out.println("no graba porque ya esta en BD");
         			   }else{
         				   db.insertPalabraFacil(palabra,par_impar,null);
         			   }
         			   
         		   }
     		   }
     		   if(elnivel.equals("medio")){
     			   if(palabraAseguir.equals("vacio")){
         			   db.insertPalabraMedio(palabra,par_impar,null);
         		   }else{
         			   if(palabraAseguir.equalsIgnoreCase(eliminaAcentos(palabra))){
         				   System.out.println("no graba porque ya esta en BD");
         			   }else{
         				   db.insertPalabraMedio(palabra,par_impar,null);
         			   }
         		   }
     			
     		   }
     		  if(elnivel.equals("dificil")){
     			 if(palabraAseguir.equals("vacio")){
         			   db.insertPalabraDificil(palabra,par_impar,null);
         		   }else{
         			   if(palabraAseguir.equalsIgnoreCase(eliminaAcentos(palabra))){
         				   System.out.println("no graba porque ya esta en BD");
         			   }else{
         				   db.insertPalabraDificil(palabra,par_impar,null);
         			   }
         		   }
     			
     		   }
     		   
     		
	  	   
		  	db.close();
		  }  
		  
		  /**
		   * Builds a dialog that cannot be cancelled, titled with palabra and showing definicion
		   * above the inflated checkbox, so only OK closes it. The checkBox field is overwritten
		   * on each call, and both listeners act on the box from the latest call.
		   */
		  void ventana(final String definicion,final String palabra) {
		     // Create an alert builder
		    	View checkbox = View.inflate(this, R.layout.checkbox, null);
		    	System.out.println("palabraSeguida en ventana "+palabraSeguida);
		    	System.out.println("palabra elegida en ventana "+palabra);
	    		     checkBox = (CheckBox) checkbox.findViewById(R.id.checkbox);
						
					 // Each time the box turns checked, guardarPalabraBD runs and may insert
					 // palabra again; unchecking removes nothing.
					 checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

				        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				            if (isChecked){
				            	System.out.println("isChecked en ventana");
				            	
				            		guardarPalabraBD(palabra,palabraSeguida);
				            	
				            }
				        }
				      });
					 checkBox.setText("Hacer seguimiento de la palabra.");

		    	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	   builder.setTitle(palabra);
		    	   builder.setMessage(definicion)
		    	       .setView(checkbox)
		    	       .setCancelable(false)
		    	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    	           public void onClick(DialogInterface dialog, int id) {
		    	        	   // On OK the listener is replaced by one with the same body, and the
		    	        	   // button then dismisses the dialog.
		    	        	   checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
		    	   		       
		    	   		        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	   		            if (isChecked){
		    	   		            	System.out.println("isChecked en ventana");
		    	   		            		  guardarPalabraBD(palabra,palabraSeguida);
		    	   		            }
		    	   		        }
		    	   		      });
		    	         
		    	           }
		    	       })
		    	       .show();
		    	   
		  }
		
		  /**
		   * Replaces each accented vowel and ñ, lower and upper case, with the letter at the same
		   * index in ascii, so the two strings must stay the same length and aligned. For
		   * "Pingüino Ñandú" it returns "Pinguino Nandu"; a null input throws
		   * NullPointerException.
		   */
		  public static String eliminaAcentos(String input){
				//Cadena de caracteres original a sustituir.
			 
				String original = "áàäéèëíìïóòöúùuüñÁÀÄÉÈËÍÌÏÓÒÖÚÙÜÑ";
				
				//Cadena de caracteres ASCII que reemplazarán los originales.
				String ascii = "aaaeeeiiiooouuuunAAAEEEIIIOOOUUUN";
				String output = input;
				for (int i=0; i<original.length(); i++) {
					//Reemplazamos los caracteres especiales.
					output = output.replace(original.charAt(i), ascii.charAt(i));
					} //for i
					
				return output;
			    }
}
