package bribelia.settings;

/**
 * Posizione del monitor di stato, salvata con le impostazioni.
 */
public class LocalizzaMonitorStato {
}
