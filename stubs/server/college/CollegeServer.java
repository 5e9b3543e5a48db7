/*
 * Stand-in for the college's server, which can't be had here. It answers the app's requests
 * (form fields in, JSON out) from the data in stubs/server/college.json, on port 443 of this
 * machine, with the self-signed key that android-res.sh makes. The app reaches it unchanged through
 * stubs/hosts and that key as trust store (see surefire's argLine in pom.xml). It keeps posted
 * service requests and push registrations for as long as it runs.
 */
package college;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollegeServer {

    private static final Path DIR = Paths.get("stubs", "server");
    private static final String APP = "/app/_app/";
    private static final String IMAGES = "/app/img/";
    private static final JSONObject REFUSED = new JSONObject(Map.of("erro", true));
    private static CollegeServer running;

    private final JSONObject data;
    /** Requests kept by Solicitacoes/Enviar, each {RA, SERVICO, DESCRICAO}. */
    public final List<JSONObject> requests = new ArrayList<>();
    /** Push ids kept by Notificacao/Registrar, by RA. */
    public final Map<String, String> devices = new HashMap<>();
    /** The RA field of each request to a service, in order; null where a request has none. */
    public final List<String> ras = new ArrayList<>();

    /**
     * Starts the server once for this class loader and returns it.
     */
    public static synchronized CollegeServer start() throws Exception {
        if (running == null) {
            running = new CollegeServer();
        }
        return running;
    }

    private CollegeServer() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("college.json")), StandardCharsets.UTF_8));

        char[] password = "college".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/college.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith(APP)) {
                Object reply = answer(path.substring(APP.length()), form(exchange));
                body = reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith(IMAGES) && Files.isRegularFile(DIR.resolve(path.substring(IMAGES.length())))) {
                body = Files.readAllBytes(DIR.resolve(path.substring(IMAGES.length())));
                type = "image/png";
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /**
     * The reply to one service, or null for a service that doesn't exist.
     */
    private synchronized Object answer(String service, Map<String, String> form) throws JSONException {
        ras.add(form.get("RA"));
        JSONObject student = student(form.get("RA"));
        boolean signedIn = student != null && student.getString("SENHA").equals(form.get("SENHA"));
        switch (service) {
            case "Eventos":
                return data.getJSONArray("eventos");
            case "Noticias":
                return data.getJSONArray("noticias");
            case "Login":
                return signedIn ? new JSONObject(student, new String[] {"Nome", "Foto", "CURSO"}).put("ALUNO", form.get("RA")) : REFUSED;
            case "notas":
                return signedIn ? student.getJSONArray("notas") : REFUSED;
            case "Solicitacoes":
                return signedIn ? data.getJSONArray("servicos") : REFUSED;
            case "Avisos":
                return signedIn ? select(student.getJSONArray("avisos"), "Aviso", "Mensagem", "DtInicio") : REFUSED;
            case "Boleto/RetornaBoletos/":
                return student == null ? REFUSED : new JSONObject().put("boletos",
                        select(student.getJSONArray("boletos"), "vencimento", "tipo", "valor", "mensagem", "cobranca", "boleto"));
            case "Boleto/Index":
                for (JSONObject owner : list(data.getJSONArray("alunos"))) {
                    for (JSONObject invoice : list(owner.getJSONArray("boletos"))) {
                        if (invoice.getString("boleto").equals(form.get("boleto"))) {
                            return new JSONObject().put("linha", invoice.getString("linha"))
                                    .put("nome", owner.getString("Nome")).put("dt_venc", invoice.getString("vencimento"));
                        }
                    }
                }
                return REFUSED;
            case "Avisos/Detalhe":
                for (JSONObject owner : list(data.getJSONArray("alunos"))) {
                    for (JSONObject notice : list(owner.getJSONArray("avisos"))) {
                        if (notice.getString("Aviso").equals(form.get("aviso"))) {
                            return new JSONObject().put("mensagem", notice.getString("Texto"));
                        }
                    }
                }
                return REFUSED;
            case "Solicitacoes/Enviar":
                for (JSONObject kind : list(data.getJSONArray("servicos"))) {
                    if (student != null && kind.getString("Servico").equals(form.get("SERVICO"))) {
                        requests.add(new JSONObject(form));
                        return new JSONObject().put("erro", false);
                    }
                }
                return REFUSED;
            case "Notificacao/Registrar":
                if (student == null || form.get("userId") == null) {
                    return REFUSED;
                }
                devices.put(form.get("RA"), form.get("userId"));
                return new JSONObject().put("erro", false);
            default:
                return null;
        }
    }

    private JSONObject student(String ra) throws JSONException {
        for (JSONObject student : list(data.getJSONArray("alunos"))) {
            if (student.getString("RA").equals(ra)) {
                return student;
            }
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> objects = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            objects.add(array.getJSONObject(i));
        }
        return objects;
    }

    /** A copy of each object with only the given keys. */
    private static JSONArray select(JSONArray array, String... keys) throws JSONException {
        JSONArray copies = new JSONArray();
        for (JSONObject object : list(array)) {
            copies.put(new JSONObject(object, keys));
        }
        return copies;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
