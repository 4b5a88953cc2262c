/*
 * Queues log entries from caller threads in two alternating lists. A background thread drains them
 * through msBridge.log_leto and commits the log connections from time to time. inviaRichiesta and
 * the logger thread share a fair semaphore with one permit. Under it, callers append to the list
 * chosen by ContenitoreRichiesteCorrente, and the logger points ContenitoreRichieste at that same
 * list and flips the selector so later entries go to the other list. The drain then runs without
 * the permit. The logger thread starts in the constructor and ends with a commit of cnn_log once
 * msBridge.FermaTuttiThread is set and the list it swaps in is empty.
 */
package bribelia.log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import elvovio.msBridge;

public class SchedulatoreRichiesteLog {

    /**
     * One permit, so adding an entry and swapping lists never overlap.
     */
    protected Semaphore semaforoRichieste;

    protected logga loggatore;

    /**
     * Double buffer: at any moment one list takes new entries while the other is being written
     * out.
     */
    protected ArrayList<SingolaRichiesta> richiesteA = new ArrayList<SingolaRichiesta>();
    protected ArrayList<SingolaRichiesta> richiesteB = new ArrayList<SingolaRichiesta>();

    /**
     * The list the logger thread is currently writing out; it stays null until the first swap.
     */
    protected ArrayList<SingolaRichiesta> ContenitoreRichieste = null;

    /**
     * Only the logger thread changes it, and only while holding the permit; the shown code sets
     * only 0 and 1.
     */
    protected AtomicInteger ContenitoreRichiesteCorrente = new AtomicInteger(0); // 0 = A , 1 = B

    public SchedulatoreRichiesteLog() {

        // Fair ordering hands the permit out in arrival order, so a burst of callers cannot keep
        // the logger thread from swapping.
        this.semaforoRichieste = new Semaphore(1, true);

        this.loggatore = new logga(this);
        this.loggatore.setName("loggatore");

        this.loggatore.start();

    }

    /**
     * Copies the arguments into a SingolaRichiesta, stamps it with the time of the call, and
     * appends it to the receiving list. It returns without waiting for the write; once the stop
     * flag is set it queues nothing.
     */
    public void inviaRichiesta(String log,
            long id_lista_elementi_gruppo,
            int tipo_elemento, double valore_numerico,
            String valore_Stringa,
            long id_categoria,
            boolean Attivo, String Etichetta) {

        boolean preso = false;
        try {
            this.semaforoRichieste.acquire();
            preso = true;

            // The flag is checked while holding the permit, so after shutdown begins neither list
            // grows and the logger's loop can reach an empty list.
            if (!msBridge.FermaTuttiThread) {

                SingolaRichiesta ric = new SingolaRichiesta();

                ric.setLog(log);
                ric.setId_lista_elementi_gruppo(id_lista_elementi_gruppo);
                ric.setTipo_elemento(tipo_elemento);
                ric.setValore_numerico(valore_numerico);
                ric.setValore_Stringa(valore_Stringa);
                ric.setId_categoria(id_categoria);
                ric.setAttivo(Attivo);
                ric.setEtichetta(Etichetta);
                // The timestamp is taken now, when the entry is queued, not when the logger thread
                // writes it.
                ric.setData_log(new OggettoDate_log());

                // The selector is read while holding the permit, so the list cannot be swapped
                // between this read and the add.
                switch (this.ContenitoreRichiesteCorrente.get()) {

                    case 0:
                        this.richiesteA.add(ric);

                        break;

                    case 1:
                        this.richiesteB.add(ric);
                        break;

                    default:
                        break;

                }

            }

        } catch (InterruptedException ex) {
            System.out.println("bribelia.log.SchedulatoreRichiesteLog.inviaRichiesta(): " + ex.getMessage());
            // The entry is not queued; the caller keeps its interrupt status.
            Thread.currentThread().interrupt();
        } catch (Exception ex) {
            Logger.getLogger(SchedulatoreRichiesteLog.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Released in finally so a failure while building the request cannot keep the logger
            // thread from swapping; a wait that was interrupted took no permit.
            if (preso) {
                this.semaforoRichieste.release();
            }
        }

    }

    /**
     * Background thread that repeatedly swaps in the list that was receiving entries, writes its
     * entries, clears it, commits when due, and sleeps one second.
     */
    private class logga extends Thread {

        protected String log;
        protected long id_lista_elementi_gruppo;
        protected int tipo_elemento;
        protected long valore_numerico;
        protected String valore_Stringa;
        protected long id_categoria;
        protected boolean Attivo;
        protected String Etichetta = "";
        protected SchedulatoreRichiesteLog this_schedulatore;
        /**
         * Time of the last periodic commit in milliseconds; starting at 0, the first pass that
         * sees settings commits at once.
         */
        private long tempo_commit_db;

        public logga(SchedulatoreRichiesteLog Schedulatore) {

            this.this_schedulatore = Schedulatore;

            msBridge.ContenitoreThread.add(this);

        }

        @Override
        public void run() {

            try {

                long mezze_richieste = 0;

                SingolaRichiesta singolaRichiesta = null;

                // Thread.run with no Runnable target returns immediately.
                super.run();

                while (true) {

                    boolean preso = false;
                    try {

                        this_schedulatore.semaforoRichieste.acquire();
                        preso = true;

                        // Example: with the selector at 0, list A becomes the one to write and the
                        // selector goes to 1, so callers now append to B.
                        switch (this_schedulatore.ContenitoreRichiesteCorrente.get()) {

                            case 0:
                                this_schedulatore.ContenitoreRichieste = this_schedulatore.richiesteA;
                                this_schedulatore.ContenitoreRichiesteCorrente.set(1);
                                break;

                            case 1:
                                this_schedulatore.ContenitoreRichieste = this_schedulatore.richiesteB;
                                this_schedulatore.ContenitoreRichiesteCorrente.set(0);
                                break;

                            default:
                                break;

                        }

                    } catch (InterruptedException ex) {
                        Logger.getLogger(SchedulatoreRichiesteLog.class.getName()).log(Level.SEVERE, null, ex);
                        // No permit and no swap: the pass starts again.
                        continue;
                    } finally {
                        if (preso) {
                            this_schedulatore.semaforoRichieste.release();
                        }
                    }

                    // Exit needs both the stop flag and an empty swapped-in list, so entries
                    // queued before the flag are written on the following passes before this last
                    // commit.
                    if ((msBridge.FermaTuttiThread) && (this_schedulatore.ContenitoreRichieste.isEmpty())) {
                        System.out.println("BribeLia: final log commit!!!!!");
                        msBridge.cnn_log.commit();
                        System.out.println("BribeLia: log commited");
                        return;
                    }

                    try {

                        // The size is read once; callers are appending to the other list, so this
                        // one does not grow while it is written.
                        mezze_richieste = this_schedulatore.ContenitoreRichieste.size();

                        if (mezze_richieste > 0) {
                            // The continuous write is opened and closed once per batch, and only
                            // when there is at least one entry.
                            msBridge.log_leto.ApriScritturaContinua();
                            for (int i = 0; i < mezze_richieste; i++) {

                                singolaRichiesta = this_schedulatore.ContenitoreRichieste.get(i);

                                msBridge.log_leto.ScriviLogContinuo(singolaRichiesta.getLog(),
                                        singolaRichiesta.getId_lista_elementi_gruppo(),
                                        singolaRichiesta.getTipo_elemento(),
                                        singolaRichiesta.isAttivo(), singolaRichiesta.getValore_numerico(),
                                        singolaRichiesta.getValore_Stringa(), singolaRichiesta.getId_categoria(),
                                        singolaRichiesta.getData_log(), singolaRichiesta.getEtichetta());

                            }
                            msBridge.log_leto.ChiudiScritturaContinua();
                        }

                        // Cleared so the list starts empty the next time it becomes the receiving
                        // list.
                        this_schedulatore.ContenitoreRichieste.clear();

                        if (msBridge.impostazioni != null) {
                            // The interval is compared in milliseconds. Example: with a setting of
                            // 5000 and the last commit at t=10000, the next commit happens on the
                            // first pass after t=15000.
                            if (Calendar.getInstance().getTimeInMillis() - this.tempo_commit_db > msBridge.impostazioni.getTempoAutoCommitLOG()) {
                                // Under JDBC, commit on a connection in auto-commit mode throws
                                // SQLException, so commit is called only when auto-commit is off.
                                if (!msBridge.cnn_log.getAutoCommit()) {

                                    msBridge.cnn_log.commit();

                                }
                                if (!msBridge.cnn_Last_Elements_status.getAutoCommit()) {

                                    msBridge.cnn_Last_Elements_status.commit();

                                }
                                this.tempo_commit_db = Calendar.getInstance().getTimeInMillis();

                            }

                        }

                        // During shutdown the remaining passes run back to back without sleeping.
                        if (!msBridge.FermaTuttiThread) {
                            Thread.sleep(1000);
                        }
                    } catch (SQLException | InterruptedException | ConcurrentModificationException ex) {
                        // A failure in one pass is logged and the loop goes on to the next swap; a
                        // caught InterruptedException does not end the thread.
                        Logger.getLogger(SchedulatoreRichiesteLog.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            } catch (SQLException ex) {
                // Only an SQLException from the final shutdown commit reaches here, ending the
                // thread.
                Logger.getLogger(SchedulatoreRichiesteLog.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

    }

}
