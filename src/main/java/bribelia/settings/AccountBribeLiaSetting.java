/*
 * Account name and password, both marked with AnnClassToDB so they are stored with the settings;
 * the password is kept as given and only decoded from Base64 on request.
 */
package bribelia.settings;

import java.util.Base64;

import util.AnnClassToDB;

/**
 * Account cloud BribeLia: la password e' salvata in Base64.
 */
public class AccountBribeLiaSetting {

    @AnnClassToDB(save = "1", type = 2)
    protected String BribeLiaAccount = "";
    @AnnClassToDB(save = "1", type = 2)
    protected String Password = "";

    public String getBribeLiaAccount() {
        return BribeLiaAccount;
    }

    public void setBribeLiaAccount(String BribeLiaAccount) {
        this.BribeLiaAccount = BribeLiaAccount;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    /**
     * Throws IllegalArgumentException when Password is not valid Base64, and builds the string
     * with the platform default charset.
     */
    public String _getPasswordDecoded() {
        return new String(Base64.getDecoder().decode(Password));
    }
}
