/*
 * Holds the current state of one input or output in several typed slots: long, int, double,
 * string, object and boolean. It also holds metadata (type, range, attributes, timestamp) and
 * update listeners. The output side has one listener, fired by UpdateOutputLetoCrono; the input
 * side has a list, fired in order by UpdateInputLetoCrono. When time_auto_reset is above zero,
 * reading the boolean, double, string or long slot first clears those four if lastUpdate is older
 * than that many milliseconds, and only setLastUpdate moves lastUpdate. The long and boolean slots
 * are atomic objects that setters replace by reference, so they can be shared with, and changed
 * by, other objects.
 */
package io;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import garmefen.LCElementApi25;

/**
 * object for handle state of output or input value 
 * il nuovo input output value
 */
public class InputOutputValue {

    /**
     * Callers usually change it in place through getLongValue().set(...); setLongValue swaps in a
     * different object.
     */
    private AtomicLong longValue;
    /**
     * Not touched by the auto reset.
     */
    private int intValue;
    private double doubleValue;
    private String stringValue;
    /**
     * Not touched by the auto reset.
     */
    private Object objectValue;
    private AtomicBoolean booleanValue;
    private InputOutputType type;
    private String descriptionType;
    /**
     * Only one output listener is kept; a new registration replaces the previous one.
     */
    private InputOutputEventUpdate evtUpdate;
    private List< InputOutputEventUpdate> containerEvtInputUpdate;
    /**
     * Milliseconds compared with System.currentTimeMillis(). Left at 0 with the auto reset on,
     * every read clears the values until a writer sets it.
     */
    protected long lastUpdate;
    protected LCElementApi25 elemntV25 = null;
    private int bribeLiaID;
    private Map< String, String> attributes;
    private long time_auto_reset;
    /**
     * Stored only; nothing in this class clamps values to min_value and max_value.
     */
    private double min_value;
    private double max_value;

    public void setDoubleRangeValue(double min, double max) {
        // No check that min is not greater than max.
        this.min_value = min;
        this.max_value = max;
    }

    public double getMin_value() {
        return min_value;
    }

    public void setMin_value(double min_value) {
        this.min_value = min_value;
    }

    public double getMax_value() {
        return max_value;
    }

    public void setMax_value(double max_value) {
        this.max_value = max_value;
    }

    public long getTime_auto_reset() {
        return time_auto_reset;
    }

    public void setTime_auto_reset(long time_auto_reset) {
        this.time_auto_reset = time_auto_reset;
    }

    /**
     * specifica l'ultima volta che e stato elaborato
     * @return
     */
    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getDescriptionType() {
        return descriptionType;
    }

    public void setDescriptionType(String descriptionType) {
        this.descriptionType = descriptionType;
    }

    /**
     * se dall ultimo aggiornamento e passato piu del tempo indicato i valori letti vengono azzerati
     * @param time_in_millisecond indica il tempo di reset in millisecondi
     */
    public void AutoresetAfterMillisecond(long time_in_millisecond) {
        // Same effect as setTime_auto_reset; 0 or less turns the reset off.
        time_auto_reset = time_in_millisecond;
    }

    /**
     * specifica gli attributi k-v per questo elemento  
     * @return
     */
    public Map< String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map< String, String> attributes) {
        this.attributes = attributes;
    }

    public int getBribeLiaID() {
        return bribeLiaID;
    }

    public void setBribeLiaID(int bribeLiaID) {
        this.bribeLiaID = bribeLiaID;
    }

    public LCElementApi25 getElemntV25() {
        return elemntV25;
    }

    public void setElemntV25(LCElementApi25 elemntV25) {
        this.elemntV25 = elemntV25;
    }

    public void AddOutputEventUpdate(InputOutputEventUpdate evt) {
        // Despite the name, this replaces the previous output listener.
        this.evtUpdate = evt;
    }

    public void AddInputEvetUpdate(InputOutputEventUpdate evt) {
        // Appends; registering the same listener twice makes it fire twice.
        this.containerEvtInputUpdate.add(evt);
    }

    public InputOutputValue() {
        longValue = new AtomicLong(0);
        intValue = 0;
        doubleValue = 0;
        stringValue = "";
        objectValue = null;
        booleanValue = new AtomicBoolean(false);
        type = InputOutputType.OTHER;
        containerEvtInputUpdate = new ArrayList<>();
        lastUpdate =0;
        descriptionType="";
        elemntV25=null;
        bribeLiaID=0;
        attributes=new HashMap<>();
        time_auto_reset=0;
        min_value=0;
        // Default range is 0 to 65000.
        max_value=65000;
    }

    /**
     * esegue la routine di aggiornamento value
     */
    public void UpdateOutputLetoCrono() {
       
        if (this.evtUpdate != null) {
            this.evtUpdate.onUpdateInputOutput();
        }
    }

   

    private synchronized void resetValue() {
        if (time_auto_reset > 0) {
            // With time_auto_reset=5000 and lastUpdate=10000, a read at 15001 gives 5001 > 5000
            // and clears the values, while a read at 15000 keeps them. The boolean and long are
            // cleared inside their current atomic objects, so anyone sharing those objects sees
            // the reset.
            if (System.currentTimeMillis() - lastUpdate > time_auto_reset) {
                this.booleanValue.set(false);
                this.doubleValue =0.0;
                this.stringValue = "";
                this.longValue.set(0);
            }
        }
    }
    /**
     * esegue la routine di aggiornamento value
     */
    public void UpdateInputLetoCrono() {
        // Listeners run on the caller's thread in registration order; one that registers another
        // during this loop makes the ArrayList iteration throw ConcurrentModificationException.
        for (InputOutputEventUpdate evt : this.containerEvtInputUpdate) {
            evt.onUpdateInputOutput();
        }
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }
    
    public void setLongValue(AtomicLong longValue) {
       
        // Stores the given reference, so later changes through either holder are seen by both.
        this.longValue = longValue;
    }
    
    public AtomicLong getLongValue() {
        // Returned object is live, so callers may read or set it directly after the possible
        // reset.
        resetValue();
        return longValue;
    }

    public synchronized double getDoubleValue() {
        resetValue();
        return doubleValue;
    }

    public synchronized void setDoubleValue(double doubleValue) {
       
        this.doubleValue = doubleValue;
    }

    public synchronized String getStringValue() {
        resetValue();
        return stringValue;
    }

    public synchronized void setStringValue(String stringValue) {
        
        this.stringValue = stringValue;
    }

    public synchronized Object getObjectValue() {
        return objectValue;
    }

    public synchronized void setObjectValue(Object objectValue) {
       
        this.objectValue = objectValue;
    }

    public AtomicBoolean getBooleanValue() {
        resetValue();
        return booleanValue;
    }

    public void setBooleanValue(AtomicBoolean booleanValue) {
        
        // Stores the reference, so this value and the caller share one flag.
        this.booleanValue = booleanValue;        
        
    }

    public InputOutputType getType() {
        return type;
    }

    public void setType(InputOutputType type) {
        this.type = type;
    }

    /**
     * copy the values of another input output value to this object
     * @param io1 input output value to read and copy
     */
    public void loadValueFromAnotherInputOutputValue(InputOutputValue io1) {
        // Copies values into this object's own atomics with set(), so no atomic object is shared,
        // though the object slot is copied by reference. Reading io1 through its getters can apply
        // io1's auto reset first. The int, range, attributes, timestamp and listeners are not
        // copied.
        getBooleanValue().set(io1.getBooleanValue().get());
        setDoubleValue(io1.getDoubleValue());
        getLongValue().set(io1.getLongValue().get());
        setObjectValue(io1.getObjectValue());
        setStringValue(io1.getStringValue());
        setType(io1.getType());

    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Builds a fresh instance through the constructor, so it never throws
        // CloneNotSupportedException. Listeners, attributes, the int slot, range, auto reset and
        // lastUpdate keep their defaults instead of this object's values.
        InputOutputValue newIO = new InputOutputValue();
        // New atomic objects make the copy independent of this one.
        newIO.setBooleanValue(new AtomicBoolean(getBooleanValue().get()));
        newIO.setDoubleValue(getDoubleValue());
        newIO.setLongValue(new AtomicLong(getLongValue().get()));
        newIO.setStringValue(getStringValue());
        newIO.setType(getType());
        newIO.setObjectValue(getObjectValue());
        return newIO;
    }

    public void AddEventUpdate(InputOutputEventUpdate inputOutputEventUpdate) {
        
    }

}
