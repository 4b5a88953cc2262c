// Plain stand-in for a v30 card and its driver, not the real ones: an in-memory card whose inputs follow its outputs.
package dispositivi;

import bribelia.core.cardcontroller.v30.ControllerSchedaINV30;
import io.InputOutputContainer;
import lccontrollerv30.LCControllerInterface;
import lccontrollerv30.LCControllerProperties;
import lccontrollerv30.LCControllerStatusResponse;

/**
 * Scheda v30 in memoria: la tabella schede la nomina con classCardController 'dispositivi.SchedaV30'.
 * Ogni uscita scritta torna sull'ingresso dello stesso numero alla lettura successiva.
 */
public class SchedaV30 implements LCControllerInterface {

    public static final int PUNTI = 8;
    private final InputOutputContainer uscite = new InputOutputContainer(PUNTI);
    private final InputOutputContainer ingressi = new InputOutputContainer(PUNTI);
    private String indirizzo = "";
    private String descrizione = "";
    private int id_card;
    private volatile boolean raggiungibile = true;

    // la manopola: scheda raggiungibile o no
    public void setRaggiungibile(boolean raggiungibile) {
        this.raggiungibile = raggiungibile;
    }

    private LCControllerStatusResponse stato() {
        return raggiungibile ? LCControllerStatusResponse.CONTROLLER_OK : LCControllerStatusResponse.CONTROLLER_UNREACHABLE;
    }

    @Override
    public LCControllerStatusResponse InitController(String ipBribeLia, int portaBribeLia) {
        return stato();
    }

    @Override
    public synchronized LCControllerStatusResponse ReadCurrentInputValue() {
        if (raggiungibile) {
            for (int i = 0; i < PUNTI; i++) {
                ingressi.get(i).loadValueFromAnotherInputOutputValue(uscite.get(i));
            }// fine for
        }// fine if
        return stato();
    }

    @Override
    public synchronized LCControllerStatusResponse WriteCurrentOutputValues(InputOutputContainer valori) {
        if (!raggiungibile) {
            return stato();
        }// fine if
        StringBuilder scritto = new StringBuilder();
        for (int i = 0; i < PUNTI; i++) {
            uscite.get(i).loadValueFromAnotherInputOutputValue(valori.get(i));
            scritto.append(uscite.get(i).getBooleanValue().get() ? " 1" : " 0").append("/").append(uscite.get(i).getDoubleValue());
        }// fine for
        System.out.println("SchedaV30 " + indirizzo + " uscite:" + scritto);
        return stato();
    }

    @Override
    public InputOutputContainer getInputValue() {
        return ingressi;
    }

    @Override
    public InputOutputContainer getOutputValue() {
        return uscite;
    }

    @Override
    public void onCreateCardProperties(LCControllerProperties proprieta) {
        id_card = proprieta.getId_card();
    }

    @Override
    public void beforeControllerStart() {
        System.out.println("SchedaV30 " + indirizzo + " avviata: " + descrizione + " (scheda " + id_card + ")");
    }

    @Override
    public void onExitLetoCrono() {
        System.out.println("SchedaV30 " + indirizzo + " chiusa");
    }

    @Override
    public String getControllerAddress() {
        return indirizzo;
    }

    @Override
    public void setControllerAddress(String indirizzo) {
        this.indirizzo = indirizzo;
    }

    @Override
    public String getControllerDescription() {
        return descrizione;
    }

    @Override
    public void setControllerDescription(String descrizione) {
        this.descrizione = descrizione;
    }

    @Override
    public void setControllerSchedaINV30(ControllerSchedaINV30 controllerIngressi) {
    }

    @Override
    public long getTimePoolling() {
        return 0;
    }
}
