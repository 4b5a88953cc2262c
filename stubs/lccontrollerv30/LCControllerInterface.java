// Stand-in for the lccontrollerv30 card-driver API (not available): what BribeLia asks of a v30
// card driver (the class named in schede.classCardController).
package lccontrollerv30;

import bribelia.core.cardcontroller.v30.ControllerSchedaINV30;
import io.InputOutputContainer;

public interface LCControllerInterface {

    // collega la scheda; ip e porta sono quelli di BribeLia
    LCControllerStatusResponse InitController(String ipBribeLia, int portaBribeLia);

    // aggiorna getInputValue() con gli ingressi della scheda
    LCControllerStatusResponse ReadCurrentInputValue();

    // invia alla scheda i valori delle uscite
    LCControllerStatusResponse WriteCurrentOutputValues(InputOutputContainer valori);

    InputOutputContainer getInputValue();

    InputOutputContainer getOutputValue();

    void onCreateCardProperties(LCControllerProperties proprieta);

    void beforeControllerStart();

    void onExitLetoCrono();

    String getControllerAddress();

    void setControllerAddress(String indirizzo);

    String getControllerDescription();

    void setControllerDescription(String descrizione);

    void setControllerSchedaINV30(ControllerSchedaINV30 controllerIngressi);

    // pausa tra due letture degli ingressi in ms (0 = quella di BribeLia)
    long getTimePoolling();
}
