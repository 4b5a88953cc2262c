// Plain stand-in for the LetoCrono appliance (host program), not the real one: version, DES-encrypted type and executeService.php.
package dispositivi;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Appliance su 127.0.0.1: java dispositivi.ApplianceLetoCrono porta codice_personale tipo sectoken [password]
 * Con la password le richieste /command= devono essere firmate (&md5= MD5 di richiesta + password).
 */
public class ApplianceLetoCrono {

    public static final String VERSIONE = "2.5";
    private final HttpServer server;
    private final String codicePersonale, tipoCifrato, sectoken, password;
    private int allarmi = 0;

    public ApplianceLetoCrono(int porta, String codicePersonale, String tipo, String sectoken, String password) throws Exception {
        this.codicePersonale = codicePersonale;
        this.sectoken = sectoken;
        this.password = password;
        // tipo: DES con la chiave dal codice personale, in Base64, poi in esadecimale
        Cipher cifra = Cipher.getInstance("DES/ECB/PKCS5Padding");
        byte[] chiave = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(codicePersonale.getBytes(StandardCharsets.UTF_8)), 8);
        cifra.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(chiave)));
        String base64 = Base64.getEncoder().encodeToString(cifra.doFinal(tipo.getBytes(StandardCharsets.UTF_8)));
        tipoCifrato = HexFormat.of().formatHex(base64.getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        server.createContext("/", this::rispondi);
        server.start();
    }

    public static void main(String[] arg) throws Exception {
        new ApplianceLetoCrono(Integer.parseInt(arg[0]), arg[1], arg[2], arg[3], arg.length > 4 ? arg[4] : "");
        System.out.println("ApplianceLetoCrono: in ascolto su 127.0.0.1:" + arg[0]);
    }

    public void ferma() {
        server.stop(0);
    }

    private static String md5(String testo) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(testo.getBytes(StandardCharsets.UTF_8)));
    }

    private synchronized void rispondi(HttpExchange scambio) throws IOException {
        String uri = scambio.getRequestURI().toString();
        int firma = uri.indexOf("&md5=");
        String richiesta = firma < 0 ? uri : uri.substring(0, firma);
        int codice = 200;
        String risposta;
        try {
            if (uri.startsWith("/command=") && !password.isEmpty() && (firma < 0 || !md5(richiesta + password).equals(uri.substring(firma + 5)))) {
                codice = 403;
                risposta = "firma non valida";
            } else if (richiesta.equals("/command=get?version")) {
                risposta = "<letocrono><version>" + VERSIONE + "</version></letocrono>";
            } else if (richiesta.equals("/command=get?appliance_type")) {
                risposta = "<letocrono><personal_code>" + codicePersonale + "</personal_code><type>" + tipoCifrato + "</type></letocrono>";
            } else if (scambio.getRequestURI().getPath().endsWith("/service/executeService.php")) {
                Map<String, String> p = new HashMap<>();
                for (String parametro : String.valueOf(scambio.getRequestURI().getRawQuery()).split("&")) {
                    String[] kv = parametro.split("=", 2);
                    p.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }// fine for
                String comando = p.getOrDefault("command", "");
                if (!sectoken.equals(p.get("sectoken"))) {
                    codice = 403;
                    risposta = "sectoken non valido";
                } else if (!comando.matches("execute_call|alarm_call|intalarm_call|clear_alarms")) {
                    codice = 400;
                    risposta = "comando sconosciuto: " + comando;
                } else {
                    // gli allarmi restano attivi fino a clear_alarms
                    allarmi = comando.equals("clear_alarms") ? 0 : comando.endsWith("alarm_call") ? allarmi + 1 : allarmi;
                    System.out.println("ApplianceLetoCrono: " + comando + " " + p.getOrDefault("param1", "") + " " + p.getOrDefault("param2", ""));
                    risposta = "<result><command>" + comando + "</command><param1>" + p.getOrDefault("param1", "") + "</param1><param2>"
                            + p.getOrDefault("param2", "") + "</param2><alarms>" + allarmi + "</alarms></result>";
                }// fine if
            } else {
                codice = 404;
                risposta = "not found";
            }// fine if
        } catch (Exception ex) {
            codice = 500;
            risposta = ex.toString();
        }// fine try - catch
        byte[] corpo = risposta.getBytes(StandardCharsets.UTF_8);
        scambio.sendResponseHeaders(codice, corpo.length);
        try (OutputStream out = scambio.getResponseBody()) {
            out.write(corpo);
        }
    }
}
