/*
 * Holds one lazily created GUIContext and one shared Appliance whose serial number starts empty;
 * getInstance is synchronized so concurrent first calls create a single context.
 */
package bribelia.config_appliance.tool;

/**
 * Contesto dello strumento di configurazione: l'appliance a cui e' connesso.
 */
public class GUIContext {

    private static GUIContext istanza;
    /**
     * Created with the class and returned whether or not getInstance was ever called.
     */
    private static final Appliance applianceConnessa = new Appliance();

    public static synchronized GUIContext getInstance() {
        if (istanza == null) {
            istanza = new GUIContext();
        }
        return istanza;
    }

    public static Appliance getCurrentlyConnectedAppliance() {
        return applianceConnessa;
    }

    public static class Appliance {

        protected String serialNumber = "";

        public String getSerialNumber() {
            return serialNumber;
        }
    }
}
