/*
 * Direction categories a subclass of msElementV4 reports through getTypeDirection.
 */
package bribelia.msElementV4;

public enum msElementV4TypeDirection {

    IN,
    OUT,
    HOTER;

}
