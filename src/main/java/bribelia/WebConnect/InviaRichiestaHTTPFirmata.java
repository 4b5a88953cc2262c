/*
 * Builds a GET URL from a base and a request string and, when the password is not empty, appends
 * an md5 parameter computed over request plus password; getResult sends it through ConnessioneWEB
 * and returns the body only on status 200.
 */
package bribelia.WebConnect;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Richiesta GET firmata: con una password aggiunge &md5= (MD5 di richiesta + password).
 */
public class InviaRichiestaHTTPFirmata {

    protected String baseUrl;
    protected String richiesta;
    protected String password;
    protected boolean md5;

    public InviaRichiestaHTTPFirmata(String baseUrl, String richiesta, String password) {
        this.baseUrl = baseUrl;
        this.richiesta = richiesta;
        this.password = password;
        // An empty password turns the signature off; a null one throws NullPointerException here.
        md5 = !password.isEmpty();
    }

    public void setRichiesta(String richiesta) {
        this.richiesta = richiesta;
    }

    public boolean isMd5() {
        return md5;
    }

    /**
     * Il testo ricevuto con la risposta 200, altrimenti null.
     */
    public String getResult() {
        String url = baseUrl + richiesta;
        try {
            if (md5) {
                // Lowercase hex of the digest of richiesta + password, without baseUrl; e.g.
                // richiesta "?a=1" and password "p" hash "?a=1p". The "&" assumes richiesta
                // already holds a query string.
                url += "&md5=" + HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest((richiesta + password).getBytes(StandardCharsets.UTF_8)));
            }// fine if
        } catch (NoSuchAlgorithmException ex) {
            return null;
        }
        ConnessioneWEB cnn = new ConnessioneWEB();
        // Empty credentials send no Authorization header; any other code, including "" for no
        // answer and "2300" for a malformed URL, yields null.
        if (cnn.InviaRichiestaHTTP(url, "").equals("200")) {
            return cnn.getTesto_Puro_Restituito();
        }// fine if
        return null;
    }
}
