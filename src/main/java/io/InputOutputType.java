/*
 * Kinds of value an input or output can carry. InputOutputValue starts as OTHER, while
 * PhysicalInput and PhysicalOutput start as DIGIT.
 */
package io;

public enum InputOutputType {
    DIGIT,
    ANALOGIC,
    PWM,
    OBJECT,
    MIXED,
    OTHER,
    TEMPERATURE_C,
    TEMPERATURE_F,
    POWER,
    LIGHT_INTENSITY,
    COLOR_INTENSITY,
    WHITE_INTENSITY,
    HUMIDITY,
    VOLTAGE,
    TILT_VALUE,
    BATTERY_VALUE,
    BATTERY_VOLTAGE,
    COLOR_RED,
    COLOR_GREEN,
    COLOR_BLUE,
    COLOR_WHITE,
    LIGHT_TEMP
}
