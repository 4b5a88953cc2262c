/*
 * Describes one physical output (relay) of a card: its label, address, number and id, several
 * value slots and the card controller that drives it. The constructor registers an output listener
 * on outputLC, so when UpdateOutputLetoCrono fires on outputLC its boolean is copied into
 * ReleAttivo. getOutputLC puts ReleAttivo itself into outputLC, so after that call both share one
 * AtomicBoolean; before the first call they are separate objects. getNumeroReleStringa turns the
 * relay number into its text code each time it is read.
 */
package io;

import java.util.concurrent.atomic.AtomicBoolean;

import lccontrollerv30.LCControllerInterface;

/**
 * uscita Fisica controllata in output dal controller della scheda
 *
 */
public class PhysicalOutput {

    protected String EtichettaScheda;
    /**
     * Starts false. setReleAttivo(boolean) writes into the current object, while
     * setReleAttivo(AtomicBoolean) replaces it, and outputLC keeps the old one until getOutputLC
     * runs again.
     */
    protected AtomicBoolean ReleAttivo = new AtomicBoolean();
    protected int NumeroRele;
    protected int id_Rele;
    protected boolean Utilizzato;
    protected String IndirizzoScheda;
    /**
     * Independent flag; nothing here ties it to ReleAttivo.
     */
    protected boolean RealmentiAttivo;
    /**
     * Overwritten on every getNumeroReleStringa call, so a value set directly lasts only until the
     * next read.
     */
    protected String NumeroReleStringa;
    protected LCControllerInterface cardcontroller;
    /**
     * One instance reused for every getOutputLC call and carrying the listener registered in the
     * constructor.
     */
    protected InputOutputValue outputLC = new InputOutputValue();
    protected Object varObject = null;
    protected double doubleValue = 0;
    protected String stringValue = "";
    /**
     * Separate from the lastUpdate inside outputLC.
     */
    protected long lastUpdate = 0;
    protected InputOutputType outputType = InputOutputType.DIGIT;
    /**
     * Null until setOutputValue is called; not linked to outputLC.
     */
    protected InputOutputValue outputValue;
    protected String descriptionOutputType = "";

    public InputOutputValue getOutputValue() {
        return outputValue;
    }

    public void setOutputValue(InputOutputValue outputValue) {
        this.outputValue = outputValue;
    }

    public String getDescriptionOutputType() {
        return descriptionOutputType;
    }

    public void setDescriptionOutputType(String descriptionOutputType) {
        this.descriptionOutputType = descriptionOutputType;
    }

    public InputOutputType getOutputType() {
        return outputType;
    }

    public void setOutputType(InputOutputType outputType) {
        this.outputType = outputType;
    }

    /**
     * specifico il tempo dell ultimo aggiornamento
     *
     * @return
     */
    public synchronized long getLastUpdate() {
        return lastUpdate;
    }

    public synchronized void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * valore stringa di uscita
     *
     * @return
     */
    public synchronized String getStringValue() {
        return stringValue;
    }

    public synchronized void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    /**
     * valore di uscita digitale ON/OFF bolleano
     *
     * @return
     */
    public AtomicBoolean getReleAttivo() {
        return ReleAttivo;
    }

    public synchronized void setReleAttivo(AtomicBoolean ReleAttivo) {
        this.ReleAttivo = ReleAttivo;
    }

    /**
     * valore in uscita da scrivere sullo stream output
     *
     * @return
     */
    public synchronized double getDoubleValue() {
        return doubleValue;
    }

    public synchronized void setDoubleValue(double doubleValue) {
        this.doubleValue = doubleValue;
    }

    /**
     * valore in uscita da scrivere sullo stream output
     *
     * @return
     */
    public synchronized Object getVarObject() {
        return varObject;
    }

    public synchronized void setVarObject(Object varObject) {
        this.varObject = varObject;
    }

    public LCControllerInterface getCardcontroller() {
        return cardcontroller;
    }

    public void setCardcontroller(LCControllerInterface cardcontroller) {

        this.cardcontroller = cardcontroller;
    }

    /**
     * @return il IO di LCController attraverso un oggetto di tipo
     * INPUT-OUTPUT-VALUE QUESTO OGGETTO DEVE ESSERE SETTATO CON L'oggetto
     * contenete th event ECCE SETTA IL VALORE DI USCITA DELL IO LC
     */
    public InputOutputValue getOutputLC() {
        // From here on outputLC and this object hold the same flag, so writes through either are
        // seen by both.
        outputLC.setBooleanValue(ReleAttivo);
        return outputLC;
    }

    public void setNumeroReleStringa(String NumeroReleStringa) {
        this.NumeroReleStringa = NumeroReleStringa;
    }

    public String getNumeroReleStringa() {

        // Numbers 10 to 16 map to letters: 10 gives "a" and 16 gives "g". Any other number gives
        // its decimal text, so 9 gives "9" and 17 gives "17".
        switch (getNumeroRele()) {
            case 10:
                setNumeroReleStringa("a");
                break;
            case 11:
                setNumeroReleStringa("b");
                break;
            case 12:
                setNumeroReleStringa("c");
                break;
            case 13:
                setNumeroReleStringa("d");
                break;
            case 14:
                setNumeroReleStringa("e");
                break;
            case 15:
                setNumeroReleStringa("f");
                break;
            case 16:
                setNumeroReleStringa("g");
                break;
            default:
                setNumeroReleStringa(String.valueOf(getNumeroRele()));

        }

        return NumeroReleStringa;

    }

    public boolean isRealmentiAttivo() {
        return RealmentiAttivo;
    }

    public void setRealmentiAttivo(boolean RealmentiAttivo) {

        this.RealmentiAttivo = RealmentiAttivo;
    }

    public String getIndirizzoScheda() {

        return IndirizzoScheda;
    }

    public void setIndirizzoScheda(String IndirizzoScheda) {

        this.IndirizzoScheda = IndirizzoScheda;
    }

    public boolean isUtilizzato() {
        return Utilizzato;
    }

    public void setUtilizzato(boolean Utilizzato) {
        this.Utilizzato = Utilizzato;
    }

    public int getId_Rele() {
        return id_Rele;
    }

    public void setId_Rele(int id_Rele) {
        this.id_Rele = id_Rele;
    }

    public int getNumeroRele() {
        return NumeroRele;
    }

    public void setNumeroRele(int NumeroRele) {

        this.NumeroRele = NumeroRele;
    }

    public boolean isReleAttivo() {
        return ReleAttivo.get();
    }

    public void setReleAttivo(boolean ReleAttivo) {
        // Changes the shared flag in place, so the change also shows through outputLC once
        // getOutputLC has linked them.
        this.ReleAttivo.set(ReleAttivo);
    }

    public String getEtichettaScheda() {
        return EtichettaScheda;
    }

    public void setEtichettaScheda(String EtichettaScheda) {

        this.EtichettaScheda = EtichettaScheda;
    }

    public PhysicalOutput() {
        // Replaces any output listener already on outputLC.
        outputLC.AddOutputEventUpdate(new InputOutputEventUpdate() {
            // Reading outputLC's boolean applies its auto reset first if one has been set on it.
            @Override
            public void onUpdateInputOutput() {
                //quando viene modificato il valore di uscita dell io_lc lo assegno all oggetto
                ReleAttivo.set(outputLC.getBooleanValue().get());
            }
        });
    }

}
