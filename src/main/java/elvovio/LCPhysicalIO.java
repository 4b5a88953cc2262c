/*
 * Abstract contract that maps an int address to its input or output value and to the input or
 * output card controller behind it; subclasses supply the lookup.
 */
package elvovio;

import io.InputOutputValue;

import lccontrollerv30.LCControllerInterface;

public abstract class LCPhysicalIO {
    public abstract InputOutputValue getOutputValueFromPhysicalIO(int address);
    public abstract InputOutputValue getInputValueFromPhysicalIO(int address);
    public abstract LCControllerInterface getOUTCardControllerFromPhysicalIO(int address);
    public abstract LCControllerInterface getINCardControllerFromPhysicalIO(int address);

}
