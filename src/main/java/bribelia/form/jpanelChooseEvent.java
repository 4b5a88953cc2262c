/*
 * Callback that jpanelChoose invokes with the clicked button's choice.
 */
package bribelia.form;

import lccontrollerv30.configurationgui.LCChooseConfigPanelState;

public interface jpanelChooseEvent {
    
    public void onClickChoose(LCChooseConfigPanelState  choose);
    
}
