package elvovio;

import java.io.File;
import java.nio.file.Path;

import bribelia.log.LogLetoCrono;
import bribelia.log.SchedulatoreRichiesteLog;
import bribelia.settings.OggettoImpostazioni;

/**
 * Per i test: una cartella di lavoro con le basi dati, le impostazioni e il log, come all'avvio.
 */
public class Ambiente {

    public static void prepara(Path cartella) throws Exception {
        msBridge.applicationPath = cartella + "/";
        msBridge.UserHomePath = msBridge.applicationPath;
        new File(msBridge.applicationPath + "BaseDati/temp").mkdirs();
        new File(msBridge.applicationPath + "Media/storage").mkdirs();
        msBridge.ApriBasiDatiDiLavoro();
        msBridge.impostazioni = new OggettoImpostazioni();
        msBridge.log_leto = new LogLetoCrono(msBridge.cnn_log);
        msBridge.schedulatore_log = new SchedulatoreRichiesteLog();
    }
}
