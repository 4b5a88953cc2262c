// Stand-in for the lccontrollerv30 card-driver API (not available): the buttons a plug-in
// configuration panel shows (SHOW_) and the one chosen (CHOOSE_).
package lccontrollerv30.configurationgui;

public enum LCChooseConfigPanelState {
    SHOW_CLOSE,
    SHOW_SAVE_CANCEL,
    SHOW_YES_NO,
    SHOW_YES_NO_CANCEL,
    SHOW_OK,
    CHOOSE_CLOSE,
    CHOOSE_SAVE,
    CHOOSE_CANCEL,
    CHOOSE_YES,
    CHOOSE_NO,
    CHOOSE_OK
}
