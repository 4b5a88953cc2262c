// Stand-in for the Inceptium cloud client (not available): the account used to open a session.
package com.inceptium.httpclient;

public class INHTTPClientCredential {

    private String inceptiumID;
    private String login;
    private String password;

    public void setInceptiumID(String inceptiumID) {
        this.inceptiumID = inceptiumID;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
