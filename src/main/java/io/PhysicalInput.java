/*
 * Describes one physical input of a card: its label, address, number and id, its digital, analog,
 * RFID and string readings, and the card controller that owns it. getInputLC publishes the current
 * fields through the single reusable inputLC object. The closed flag and the long value are handed
 * over as the same atomic objects, so later changes made on either side show through, while the
 * string, id, double and type are copied at call time. inputValue is a separate slot filled only
 * through its setter and is not linked to inputLC.
 */
package io;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import lccontrollerv30.LCControllerInterface;

public class PhysicalInput {
    
    protected String EtichettaScheda;
    /**
     * Shared into inputLC by getInputLC; if a caller turns on the auto reset of the returned
     * object, its reset clears this same flag.
     */
    protected AtomicBoolean IngressoChiuso = new AtomicBoolean(false);
    protected int NumeroIngresso;
    protected int id_Ingresso;
    /**
     * Guarded by the synchronized accessors; this, not ValoreAnalogico, is what getInputLC
     * publishes.
     */
    protected double doubleValue = 0;
    protected String IndirizzoScheda;
    /**
     * Separate from doubleValue and not passed to inputLC.
     */
    protected double ValoreAnalogico;
    protected boolean Analogico;
    protected String ValoreIngressoRFID;
    protected boolean IngressoRFID;
    /**
     * Not initialised, so it stays null until setValoreStringa is called.
     */
    protected String ValoreStringa;
    protected AtomicLong atomicLongValue = new AtomicLong(0);
    /**
     * One instance reused on every call, so anyone holding the returned object sees the values of
     * the latest getInputLC call.
     */
    protected InputOutputValue inputLC = new InputOutputValue();
    protected LCControllerInterface cardcontroller;
    protected InputOutputType inputType = InputOutputType.DIGIT;
    protected String descriptionInputType = "";
    /**
     * Null until setInputValue is called.
     */
    protected InputOutputValue inputValue;

    public InputOutputValue getInputValue() {
        return inputValue;
    }

    public void setInputValue(InputOutputValue inputValue) {
        this.inputValue = inputValue;
    }

    public String getDescriptionInputType() {
        return descriptionInputType;
    }

    public void setDescriptionInputType(String descriptionInputType) {
        this.descriptionInputType = descriptionInputType;
    }

    public InputOutputType getInputType() {
        return inputType;
    }

    public void setInputType(InputOutputType inputType) {
        this.inputType = inputType;
    }

    /**
     *
     * @return reference the card controller of this input
     */
    public LCControllerInterface getCardcontroller() {
        return cardcontroller;
    }

    /**
     * set reference to class card controller
     *
     * @param cardcontroller
     */
    public void setCardcontroller(LCControllerInterface cardcontroller) {
        this.cardcontroller = cardcontroller;
    }


    /**
     * ritorna il IO di LCController attraverso un oggetto di tipo
     * INPUT-OUTPUT-VALUE ad ogni richiesta questo oggetto viene aggiornato con
     * i valori dell input, QUESTO OGGETTO NON PU MANTENERE LO STATO MA DEVE
     * ESSERE ANALIZZATO CON LA GESTIONE DELL EVENTO DI VARIAZINE DEI DATI
     *
     *
     * @return entrada dados card
     */
    public InputOutputValue getInputLC() {

        // Each call overwrites the string, id, double and type of the shared inputLC.
        inputLC.setStringValue(ValoreStringa);
        inputLC.setIntValue(id_Ingresso);
        // Passes the reference itself, not a copy of its value.
        inputLC.setBooleanValue(IngressoChiuso);
        inputLC.setLongValue(atomicLongValue);
        inputLC.setDoubleValue(doubleValue);
        inputLC.setType(inputType);
        return inputLC;
    }

    public synchronized double getDoubleValue() {
        return doubleValue;
    }

    public synchronized void setDoubleValue(double doubleValue) {
        this.doubleValue = doubleValue;
    }

    public AtomicLong getAtomicLongValue() {
        return atomicLongValue;
    }

    public void setAtomicLongValue(AtomicLong atomicLongValue) {
        // inputLC keeps the previous AtomicLong until getInputLC runs again.
        this.atomicLongValue = atomicLongValue;
    }

    public String getValoreStringa() {
        return ValoreStringa;
    }

    public void setValoreStringa(String ValoreStringa) {
        this.ValoreStringa = ValoreStringa;
    }

    public boolean isIngressoRFID() {
        return IngressoRFID;
    }

    public void setIngressoRFID(boolean IngressoRFID) {
        this.IngressoRFID = IngressoRFID;
    }

    public String getValoreIngressoRFID() {
        return ValoreIngressoRFID;
    }

    public void setValoreIngressoRFID(String IngressoRFID) {
        this.ValoreIngressoRFID = IngressoRFID;
    }

    public boolean isAnalogico() {
        return Analogico;
    }

    public void setAnalogico(boolean Analogico) {
        this.Analogico = Analogico;
    }

    public double getValoreAnalogico() {
        return ValoreAnalogico;
    }

    public void setValoreAnalogico(double ValoreAnalogico) {
        this.ValoreAnalogico = ValoreAnalogico;
    }

    public String getIndirizzoScheda() {
        return IndirizzoScheda;
    }

    public void setIndirizzoScheda(String IndirizzoScheda) {
        this.IndirizzoScheda = IndirizzoScheda;
    }

    public int getId_Ingresso() {
        return id_Ingresso;
    }

    /**
     * Setter name uses a lowercase "set" followed by the field name as written.
     */
    public void setid_Ingresso(int id_Ingresso) {
        this.id_Ingresso = id_Ingresso;
    }

    public int getNumeroIngresso() {
        return NumeroIngresso;
    }

    public void setNumeroIngresso(int NumIngresso) {
        this.NumeroIngresso = NumIngresso;
    }

    public AtomicBoolean getIngressoChiuso() {
        return IngressoChiuso;
    }

    public void setIngressoChiuso(AtomicBoolean IngressoChiuso) {
        // inputLC keeps the previous AtomicBoolean until getInputLC runs again.
        this.IngressoChiuso = IngressoChiuso;
    }

    public String getEtichettaScheda() {
        return EtichettaScheda;
    }

    public void setEtichettaScheda(String EtichettaScheda) {
        this.EtichettaScheda = EtichettaScheda;
    }

}
