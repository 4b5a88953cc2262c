// Stand-in for the Inceptium cloud client (not available): the cloud is not rebuilt, so every
// session is refused with "STATUS CODE: 403 ..." and no command reaches it.
package com.inceptium.httpclient;

public class INHTTPClient {

    private final INHTTPClientConfig config;

    public INHTTPClient(INHTTPClientConfig config, String sessione) {
        this.config = config;
    }

    // risposta a ogni richiesta: sessione rifiutata
    private String rifiuto() {
        return "STATUS CODE: 403 Forbidden: " + config.getUrl() + " refuses the session";
    }

    public String getNewWebSession(boolean nuova, boolean attendi) {
        return rifiuto();
    }

    public String loadInceptiumApp(String app, boolean attendi) {
        return rifiuto();
    }

    public String waitTaskEND(String token, int secondi) {
        return rifiuto();
    }

    public String sendCommandExecuteMethod(String classe, String metodo, String parametri, boolean attendi, boolean json) {
        return rifiuto();
    }

    public String sendCommandGetRecord(String classe, String filtro, String ordine, boolean attendi, boolean json) {
        return rifiuto();
    }
}
