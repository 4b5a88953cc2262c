/*
 * Captures the current moment once, at construction, as a yyyy-MM-dd date string, an HH.mm.ss time
 * string and a millisecond count. All three come from one Calendar reading, so they agree, and
 * setters can replace any of them. LogLetoCrono writes them to the data, ora and tempo_univoco
 * columns.
 */
package bribelia.log;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OggettoDate_log {
    protected String data_invioXML="";
    protected String ora_invioXML="";
    protected long tempo=0;

    public void setData_invioXML(String data_invioXML) {
        this.data_invioXML = data_invioXML;
    }

    public void setOra_invioXML(String ora_invioXML) {
        this.ora_invioXML = ora_invioXML;
    }

    public void setTempo(long tempo) {
        this.tempo = tempo;
    }

    public String getData_invioXML() {
        return data_invioXML;
    }

    public String getOra_invioXML() {
        return ora_invioXML;
    }

    public long getTempo() {
        return tempo;
    }

    public OggettoDate_log() {
        //imposta tutte le variabili con i valori attuali della data macchina
            Calendar cal=Calendar.getInstance();
            Format format = new SimpleDateFormat("yyyy-MM-dd");
            // A 24-hour clock with dots, so 9:05:07 pm gives 21.05.07.
            Format time_format = new SimpleDateFormat("HH.mm.ss");
            tempo=cal.getTimeInMillis();
            data_invioXML= format.format(cal.getTime());
            ora_invioXML=time_format.format(cal.getTime());
    }
    
    
}
