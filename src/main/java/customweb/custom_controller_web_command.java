/*
 * Static access point that returns the shared command container held in msBridge.
 */
package customweb;

import elvovio.msBridge;

public class custom_controller_web_command {
    
    public static container_web_command getContainerWebCommand(){
            return msBridge.containerWebCommand;
    }
    
}
