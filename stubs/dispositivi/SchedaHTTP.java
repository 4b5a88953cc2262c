// Plain stand-in for a v1 HTTP board (input/relay board), not the real device: it keeps its outputs and inputs in memory.
package dispositivi;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Scheda HTTP v1 su 127.0.0.1: java dispositivi.SchedaHTTP porta led|relay uscite ingressi
 * (ingressi: un numero di ingressi "in" o un elenco di tipi, es. btn,in,pot,tmp,temp,temp1,rfid).
 * Manopola degli ingressi: /imposta?N=valore (N: posizione dell'ingresso in status.xml).
 */
public class SchedaHTTP {

    private static final String NESSUN_RFID = "----------";
    private final HttpServer server;
    private final String tipo;
    private final boolean[] uscite;
    private final String[] tipiIngressi;
    private final String[] valori;
    private int moduli = 0;

    public SchedaHTTP(int porta, String tipo, int numUscite, String ingressi) throws IOException {
        this.tipo = tipo;
        uscite = new boolean[numUscite];
        tipiIngressi = ingressi.matches("\\d+") ? Collections.nCopies(Integer.parseInt(ingressi), "in").toArray(new String[0]) : ingressi.split(",");
        valori = new String[tipiIngressi.length];
        for (int i = 0; i < valori.length; i++) {
            String t = tipiIngressi[i];
            valori[i] = t.equals("btn") ? "up" : t.equals("rfid") ? NESSUN_RFID : t.startsWith("t") ? "0.0" : "0";
        }// fine for
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        server.createContext("/", this::rispondi);
        server.start();
    }

    public static void main(String[] arg) throws IOException {
        new SchedaHTTP(Integer.parseInt(arg[0]), arg[1], Integer.parseInt(arg[2]), arg[3]);
        System.out.println("SchedaHTTP: in ascolto su 127.0.0.1:" + arg[0]);
    }

    public void ferma() {
        server.stop(0);
    }

    public synchronized boolean uscita(int n) {
        return uscite[n];
    }

    // richieste forms.htm applicate
    public synchronized int getModuli() {
        return moduli;
    }

    // la manopola: valore dell'ingresso n ("1"/"0", "dn"/"up", numero, codice rfid)
    public synchronized void imposta(int n, String valore) {
        valori[n] = valore;
    }

    // nome dell'uscita come lo scrive BribeLia: led0..led9, leda..ledg (10..16), oppure relay1..
    private String nomeUscita(int i) {
        if (tipo.equals("relay")) {
            return "relay" + (i + 1);
        }// fine if
        return "led" + (i >= 10 && i <= 16 ? String.valueOf((char) ('a' + i - 10)) : String.valueOf(i));
    }

    private int indice(String nome) {
        for (int i = 0; i < uscite.length; i++) {
            if (nomeUscita(i).equals(nome)) {
                return i;
            }// fine if
        }// fine for
        return -1;
    }

    private String stato() {
        StringBuilder xml = new StringBuilder("<response>\n");
        for (int i = 0; i < uscite.length; i++) {
            xml.append("<").append(nomeUscita(i)).append(">").append(uscite[i] ? "1" : "0").append("</").append(nomeUscita(i)).append(">\n");
        }// fine for
        Map<String, Integer> conta = new HashMap<>();
        for (int i = 0; i < valori.length; i++) {
            String t = tipiIngressi[i];
            // btn, in e pot sono numerati, gli altri portano il nome dato
            String tag = t.matches("btn|in|pot") ? t + (conta.merge(t, 1, Integer::sum) - 1) : t;
            xml.append("<").append(tag).append(">").append(valori[i]).append("</").append(tag).append(">\n");
        }// fine for
        return xml.append("</response>\n").toString();
    }

    private void rispondi(HttpExchange scambio) throws IOException {
        String percorso = scambio.getRequestURI().getPath();
        String query = scambio.getRequestURI().getRawQuery();
        int codice = 200;
        String risposta = "ok";
        synchronized (this) {
            for (String parametro : query == null ? new String[0] : query.split("&")) {
                String[] kv = URLDecoder.decode(parametro, StandardCharsets.UTF_8).split("=", 2);
                if (kv.length < 2) {
                    continue;
                }// fine if
                if (percorso.equals("/forms.htm") && indice(kv[0]) >= 0) {
                    uscite[indice(kv[0])] = kv[1].equals("1");
                } else if (percorso.equals("/leds.cgi") && kv[1].equals("Z")) {
                    // azzera il lettore rfid
                    for (int i = 0; i < valori.length; i++) {
                        valori[i] = tipiIngressi[i].equals("rfid") ? NESSUN_RFID : valori[i];
                    }// fine for
                } else if (percorso.equals("/leds.cgi") && indice("led" + kv[1]) >= 0) {
                    uscite[indice("led" + kv[1])] ^= true;
                } else if (percorso.equals("/imposta")) {
                    imposta(Integer.parseInt(kv[0]), kv[1]);
                }// fine if
            }// fine for
            if (percorso.equals("/status.xml")) {
                risposta = stato();
            } else if (percorso.equals("/forms.htm")) {
                moduli++;
                System.out.println("SchedaHTTP: " + query);
            } else if (!percorso.equals("/leds.cgi") && !percorso.equals("/imposta")) {
                codice = 404;
                risposta = "not found";
            }// fine if
        }// fine synchronized
        byte[] corpo = risposta.getBytes(StandardCharsets.UTF_8);
        scambio.sendResponseHeaders(codice, corpo.length);
        try (OutputStream out = scambio.getResponseBody()) {
            out.write(corpo);
        }
    }
}
