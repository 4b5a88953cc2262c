/*
 * Declares an empty public class with no fields or methods.
 */
package bribelia.core.cardcontroller.v30;

public class InputCardController {}
