// Stand-in for the game's ranking server (not the real one): it keeps each posted usuario with its
// veces in memory and serves the ranking page that lists them, most veces first.
// Start: java -cp target/classes standins.RankingServer [port]   (default 8080, on 127.0.0.1)
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RankingServer {

	private final HttpServer server;
	private final Map<String, Integer> genios = new LinkedHashMap<String, Integer>();

	public RankingServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/kuiizi/insertarGenio.php", this::insertar);
		server.createContext("/kuiizi/genios.php", this::ranking);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void insertar(HttpExchange exchange) throws IOException {
		String tipo = exchange.getRequestHeaders().getFirst("Content-Type");
		Charset charset = tipo != null && tipo.contains("charset=")
				? Charset.forName(tipo.substring(tipo.indexOf("charset=") + 8).trim()) : StandardCharsets.ISO_8859_1;
		Map<String, String> form = new HashMap<String, String>();
		for (String par : new String(exchange.getRequestBody().readAllBytes(), charset).split("&")) {
			String[] claveValor = par.split("=", 2);
			if (claveValor.length == 2) {
				form.put(URLDecoder.decode(claveValor[0], charset), URLDecoder.decode(claveValor[1], charset));
			}
		}
		String usuario = form.get("usuario");
		String veces = form.getOrDefault("veces", "1");
		if (usuario == null || !veces.matches("\\d+")) {
			responder(exchange, 400, "-1");
			return;
		}
		synchronized (genios) {
			genios.merge(usuario, Integer.valueOf(veces), Integer::sum);
		}
		responder(exchange, 200, "1");
	}

	private void ranking(HttpExchange exchange) throws IOException {
		List<Map.Entry<String, Integer>> filas;
		synchronized (genios) {
			filas = new ArrayList<Map.Entry<String, Integer>>(genios.entrySet());
		}
		filas.sort((a, b) -> b.getValue() - a.getValue());
		StringBuilder html = new StringBuilder("<html><body><h1>Ranking de genios</h1><ol>");
		for (Map.Entry<String, Integer> fila : filas) {
			String nombre = fila.getKey().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			html.append("<li>").append(nombre).append(" (").append(fila.getValue()).append(")</li>");
		}
		responder(exchange, 200, html.append("</ol></body></html>").toString());
	}

	private static void responder(HttpExchange exchange, int estado, String cuerpo) throws IOException {
		byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(estado, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		RankingServer servidor = new RankingServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Ranking stand-in on http://127.0.0.1:" + servidor.port() + "/kuiizi/insertarGenio.php");
	}
}
