/*
 * Plain holder of one reading, a timestamp and a double value, with getters and setters and no
 * checks.
 */
package customlog.inceptium;

import bribelia.log.OggettoDate_log;

/**
 * Una lettura: data e ora, valore.
 */
public class singola_lettura {

    private OggettoDate_log Data_Ora;
    private double Valore;

    public OggettoDate_log getData_Ora() {
        return Data_Ora;
    }

    public void setData_Ora(OggettoDate_log Data_Ora) {
        this.Data_Ora = Data_Ora;
    }

    public double getValore() {
        return Valore;
    }

    public void setValore(double Valore) {
        this.Valore = Valore;
    }
}
