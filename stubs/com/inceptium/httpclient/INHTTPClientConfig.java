// Stand-in for the Inceptium cloud client (not available): where the cloud is and who signs in.
package com.inceptium.httpclient;

public class INHTTPClientConfig {

    private INHTTPClientCredential inceptiumCredential;
    private String serverIP = "";
    private String reversePath = "";
    private String serverPort = "";
    private boolean ssl_mode;

    // il file di configurazione non e' usato (i chiamanti passano null)
    public INHTTPClientConfig(String fileConfigurazione) {
    }

    public void setInceptiumCredential(INHTTPClientCredential inceptiumCredential) {
        this.inceptiumCredential = inceptiumCredential;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public void setReversePath(String reversePath) {
        this.reversePath = reversePath;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public void setSsl_mode(boolean ssl_mode) {
        this.ssl_mode = ssl_mode;
    }

    // indirizzo del servizio, per i messaggi
    public String getUrl() {
        return (ssl_mode ? "https://" : "http://") + serverIP + ":" + serverPort + "/" + reversePath;
    }
}
