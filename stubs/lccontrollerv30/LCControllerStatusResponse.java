// Stand-in for the lccontrollerv30 card-driver API (not available): the answer of a card driver.
package lccontrollerv30;

public enum LCControllerStatusResponse {
    CONTROLLER_OK,
    CONTROLLER_UNREACHABLE
}
