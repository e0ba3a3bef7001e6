// Stand-in for the game's Parse server (not the real one): it keeps in memory the objects that the
// Parse SDK saves under /parse/classes/ and answers as the SDK expects (objectId and createdAt on a
// create, updatedAt on an update). It needs org.json on the class path (android-all has it).
// Start: mvn -q compile exec:java -Dexec.mainClass=standins.ParseServer -Dexec.classpathScope=compile
//        (port 1337 on 127.0.0.1, the app's default Parse address)
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ParseServer {

	public static final int PUERTO = 1337;
	private static final String RUTA = "/parse/classes/";

	private final HttpServer server;
	private final Map<String, Map<String, JSONObject>> clases = new LinkedHashMap<String, Map<String, JSONObject>>();
	private int ultimoId = 0;

	public ParseServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// Headers are never read, so requests without X-Parse-Application-Id are served, where
		// Parse Server refuses them as unauthorized.
		server.createContext(RUTA, this::atender);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The stored objects of one class, in the order they were created. */
	public synchronized List<JSONObject> objetos(String clase) {
		Map<String, JSONObject> objetos = clases.get(clase);
		return objetos == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(objetos.values());
	}

	private void atender(HttpExchange exchange) throws IOException {
		String[] partes = exchange.getRequestURI().getPath().substring(RUTA.length()).split("/");
		String metodo = exchange.getRequestMethod();
		try {
			JSONObject cuerpo = metodo.equals("GET") ? null
					: new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			synchronized (this) {
				Map<String, JSONObject> objetos = clases.get(partes[0]);
				if (objetos == null) {
					objetos = new LinkedHashMap<String, JSONObject>();
					clases.put(partes[0], objetos);
				}
				String fecha = ahora();
				if (partes.length == 1 && metodo.equals("POST")) {
					// Ids run obj0000001, obj0000002 and so on, where Parse Server makes random
					// ten-character ids.
					String id = String.format("obj%07d", ++ultimoId);
					cuerpo.put("objectId", id).put("createdAt", fecha).put("updatedAt", fecha);
					objetos.put(id, cuerpo);
					responder(exchange, 201, new JSONObject().put("objectId", id).put("createdAt", fecha));
					return;
				}
				// A GET on a class with no id gets 404 here, where Parse Server runs a query.
				JSONObject guardado = partes.length == 2 ? objetos.get(partes[1]) : null;
				if (guardado == null) {
					responder(exchange, 404, new JSONObject().put("code", 101).put("error", "object not found"));
				} else if (metodo.equals("GET")) {
					responder(exchange, 200, guardado);
				} else {
					// Fields are stored as sent, so an __op such as Increment is not applied as
					// Parse Server would.
					for (Iterator<String> claves = cuerpo.keys(); claves.hasNext();) {
						String clave = claves.next();
						guardado.put(clave, cuerpo.get(clave));
					}
					guardado.put("updatedAt", fecha);
					responder(exchange, 200, new JSONObject().put("updatedAt", fecha));
				}
			}
		} catch (JSONException e) {
			responder(exchange, 400, "{\"code\":107,\"error\":\"invalid JSON\"}");
		}
	}

	private static String ahora() {
		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		formato.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formato.format(new Date());
	}

	private static void responder(HttpExchange exchange, int estado, Object cuerpo) throws IOException {
		byte[] bytes = cuerpo.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(estado, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		new ParseServer(args.length > 0 ? Integer.parseInt(args[0]) : PUERTO);
		System.out.println("Parse stand-in on http://127.0.0.1:" + (args.length > 0 ? args[0] : PUERTO) + "/parse/");
	}
}
