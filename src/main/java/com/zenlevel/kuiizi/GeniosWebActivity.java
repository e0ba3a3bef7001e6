/*
 * Loads one web page into the layout's WebView, a page that sits beside the ranking URL returned
 * by Entrada.urlGrabarGenio.
 */
package com.zenlevel.kuiizi;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;

import java.net.URI;

/**
 * Shows the web ranking of the geniuses, a page of the same server that insertarGenio posts to.
 */
public class GeniosWebActivity extends SherlockActivity {

	private static final String PAGINA_GENIOS = "genios.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_genios);
		WebView webView = (WebView) findViewById(R.id.webView);
		// URI.resolve replaces only the last path segment. A base ending in
		// /kuiizi/insertarGenio.php therefore becomes /kuiizi/genios.php on the same host and
		// port.
		webView.loadUrl(URI.create(Entrada.urlGrabarGenio(this)).resolve(PAGINA_GENIOS).toString());
	}
}
