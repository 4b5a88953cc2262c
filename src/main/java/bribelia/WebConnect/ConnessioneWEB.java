package bribelia.WebConnect;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import elvovio.msBridge;

/**
 * Invia una richiesta GET e ritorna il codice HTTP come testo.
 */
public class ConnessioneWEB {

    protected String Testo_Puro_Restituito = "";

    public String getTesto_Puro_Restituito() {
        return Testo_Puro_Restituito;
    }

    /**
     * utenteEPassword "utente:password" attiva l'autenticazione basic. Ritorna "200", "404", ...,
     * "2300" per un indirizzo errato, "" se la scheda non risponde.
     */
    public String InviaRichiestaHTTP(String url, String utenteEPassword) {
        String result = "";
        Testo_Puro_Restituito = "";
        try {
            HttpURLConnection cnnHTTP = (HttpURLConnection) new URL(url).openConnection();
            cnnHTTP.setRequestMethod("GET");
            cnnHTTP.setUseCaches(false);
            cnnHTTP.setConnectTimeout(msBridge.TempoAttesaCnn);
            cnnHTTP.setReadTimeout(msBridge.TempoAttesaCnn);
            if (utenteEPassword != null && utenteEPassword.contains(":")) {
                cnnHTTP.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(utenteEPassword.getBytes(StandardCharsets.UTF_8)));
            }// fine if
            int code = cnnHTTP.getResponseCode();
            // il corpo delle risposte di errore arriva dall'error stream
            InputStream in = code < 400 ? cnnHTTP.getInputStream() : cnnHTTP.getErrorStream();
            if (in != null) {
                Testo_Puro_Restituito = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                in.close();
            }// fine if
            result = "" + code;
            cnnHTTP.disconnect();
        } catch (MalformedURLException e) {
            result = "2300";
        } catch (IOException e) {
            result = "";
        }// fine try - catch
        return result;
    }
}
