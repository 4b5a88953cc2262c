/*
 * Kinds of value an I/O item holds: boolean, numeric or text.
 */
package bribelia.msElementV4;

public enum msElementItemType {

    BOOLEAN,
    NUMERIC,
    TEXT;

}
