package bribelia.core.cardcontroller.v30;

import lccontrollerv30.LCControllerInterface;

/**
 * Crea i driver delle schede v30 dal nome della loro classe.
 */
public class ContenitoreCardController {

    /**
     * Nuova istanza della classe indicata; null se non si puo' creare.
     */
    public LCControllerInterface getNewIstanceFromCardName(String nomeClasse) {
        try {
            return (LCControllerInterface) Class.forName(nomeClasse).getDeclaredConstructor().newInstance();
        } catch (Exception ex) {
            System.out.println("BribeLia: card controller " + nomeClasse + " not available -> " + ex);
            return null;
        }// fine try - catch
    }
}
