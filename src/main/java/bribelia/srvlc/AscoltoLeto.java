/*
 * Starts and stops the built-in HTTP server, LCWebServer, and tracks whether it is running.
 * setServerAttivo is the entry point: it starts the server only when it is off and stops it only
 * when it is on, so repeated calls with the same value do nothing. Port and paths come from the
 * shared msBridge settings.
 */
package bribelia.srvlc;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import elvovio.TipoUscitaLetoCrono;
import elvovio.msBridge;

public class AscoltoLeto {

    private LCWebServer serverleto;
    protected boolean ServerAttivo;

    public boolean isServerAttivo() {
        return ServerAttivo;
    }

    public void setServerAttivo(boolean ServerAttivo) {
        // The flag is not set here on start; AttivaServer sets it only once the server has
        // started.
        if (ServerAttivo) {
            if (!this.ServerAttivo) {
                AttivaServer();
            }
        } else {
            if (this.ServerAttivo) {
                FermaServer();
                this.ServerAttivo = ServerAttivo;
            }
        }

    }

    private void AttivaServer() {
        try {
            // Port 0 counts as unset: it is replaced by 8081 and the settings are saved before the
            // server is built.
            if (msBridge.impostazioni.getPortaAscoltoServerIntegrato() == 0) {
                msBridge.impostazioni.setPortaAscoltoServerIntegrato(8081);
                msBridge.impostazioni.SalvaNew();
            }

            serverleto = new LCWebServer(new File(msBridge.applicationPath + msBridge.pathBaseDati + "/srv/LCServer"),new File(msBridge.MediaPath), msBridge.impostazioni.getPortaAscoltoServerIntegrato());
            System.out.println("Server HTTP started");
            serverleto.setName("ServerIntegrato");

            serverleto.start();
            ServerAttivo = true;
        } catch (IOException ex) {


            // Any IOException is reported as the port being in use. With a GUI a dialog is shown
            // and the server stays off, while headless (noSwing) runs exit the process with the
            // port-blocked exit code.
            System.out.println("--------------------------------------------------------");
            System.out.println("Error!!! LetoCrono listening port (" + msBridge.impostazioni.getPortaAscoltoServerIntegrato() + ") already in use");
            System.out.println("--------------------------------------------------------");

            if (!msBridge.noSwing) {
                JOptionPane.showMessageDialog(null, "Error!!! LetoCrono listening port (" + msBridge.impostazioni.getPortaAscoltoServerIntegrato() + ") already in use", "Errore", JOptionPane.ERROR_MESSAGE);
                ServerAttivo = false;
                return;
            } else {
                System.exit(TipoUscitaLetoCrono.Uscita_Blocco_Porta_Ascolto);
            }


            Logger.getLogger(AscoltoLeto.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    private void FermaServer() {
       if (serverleto!=null){
        serverleto.interrompiserver();
         serverleto = null;
       }
        ServerAttivo = false;
    }

}
