/*
 * Holds only static int constants, one per named exit reason. Non_Uscire is zero, and the others
 * take values from 100 to 111, with 106 and 108 unassigned.
 */
package elvovio;

public final class TipoUscitaLetoCrono {
    public final static int Non_Uscire=0;
  
    public final static int Uscita_Volontaria=100;
    public final static int Uscita_Blocco_Porta_Ascolto=101;
    public final static int Uscita_Ricevuto_Restart=102;
    public final static int Uscita_Problemi_DB_Impostazioni=103;
    public final static int Uscita_Problemi_DB_Elementi=104;
    public final static int Uscita_Dopo_Attivazione_LetoCrono_Da_Software=105;
    public final static int Uscita_Per_Rendere_Persistente_cfg=107;
    public final static int Uscita_Per_ERRORE_IO_SQL_LCStorage=109;
    public final static int Uscita_Per_Corruzione_LCStorage=110;
    public final static int Uscita_per_ripristino_file=111;

   
}
