package io;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The list is pre-filled with count fresh values, so a count of zero or less gives an empty list.
 */
public class InputOutputContainer extends ArrayList< InputOutputValue> {

    protected AtomicBoolean atomicEnabled = new AtomicBoolean(true);

    /**
     * create a array list of InputOutputValue 
     * @param count number of InputOutputValue in array list
     */
    public InputOutputContainer(int count) {
        for (int index = 0; index < count; index++) {
            add(new InputOutputValue());
        }
    }

    /**
     * Returns the shared flag, which starts true, so callers change it in place.
     */
    public AtomicBoolean getAtomicEnabled() {
        return atomicEnabled;
    }

}
