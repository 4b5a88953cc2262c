/*
 * Static state shared by the whole program, plus its startup and shutdown. main parses arguments,
 * prepares folders and databases, loads settings, account, log, cards, elements and users, then
 * may open the Swing control window and start card control. CaricaSchede flattens every card's
 * outputs and inputs into physical_Out and physical_In, numbered consecutively, and
 * AttivaControlloSchede relies on the same order to give each controller pair its index range.
 * Chiusura, registered as a shutdown hook, stops the threads and ends in CloseAllDB.
 */
package elvovio;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import bribelia.core.ContenitoreElementi;
import bribelia.core.cardcontroller.ControllerSchedaAttivaRele;
import bribelia.core.cardcontroller.ControllerSchedaIngressi;
import bribelia.core.cardcontroller.ControlloreParallelo;
import bribelia.core.cardcontroller.v30.ContenitoreCardController;
import bribelia.core.cardcontroller.v30.ControllerSchedaAttivaOUTV30;
import bribelia.core.cardcontroller.v30.ControllerSchedaINV30;
import bribelia.form.jFrameLogSistema;
import bribelia.io.file.ReadWriteLetoCronoFile;
import bribelia.log.Controller_Log;
import bribelia.log.LogLetoCrono;
import bribelia.log.SchedulatoreRichiesteLog;
import bribelia.settings.AccountBribeLiaSetting;
import bribelia.settings.OggettoImpostazioni;
import bribelia.srvlc.AscoltoLeto;
import bribelia.user.UserContainer;
import customweb.container_web_command;
import garmefen.Element25;
import io.CardObject;
import io.PhysicalInput;
import io.PhysicalOutput;
import util.ClassToDB;

/**
 * Stato condiviso del programma (BribeLia / LetoCrono) e suo avvio.
 */
public class msBridge {

    // modalita' senza interfaccia grafica (bridge)
    public static boolean noSwing = true;
    /**
     * Null until main creates it; BufferInvioRichieste and LCWebServer read their flags from it.
     */
    public static OggettoImpostazioni impostazioni;
    public static AccountBribeLiaSetting accountBribeLiaSetting;
    // tutti i thread dei controllori
    public static ArrayList<Thread> ContenitoreThread = new ArrayList<Thread>();
    /**
     * Indexed by output id; replaced as a whole by CaricaSchede and empty before its first call.
     */
    public static PhysicalOutput[] physical_Out = new PhysicalOutput[0];
    public static PhysicalInput[] physical_In = new PhysicalInput[0];
    /**
     * Volatile because controller and server threads poll it; once true, loops such as the one in
     * BufferInvioRichieste stop, and this class never sets it back.
     */
    public static volatile boolean FermaTuttiThread = false;
    /**
     * Set by AttivaControlloSchede and cleared by the check box; controller loops such as
     * BufferInvioRichieste's run only while this is true and FermaTuttiThread is false.
     */
    public static volatile boolean ControllerAttivo = false;
    public static volatile boolean ProblemiDiConnessione = false;
    public static volatile boolean ModificheInCorso = false;
    // pausa tra due cicli dei controllori (ms)
    public static int UsoCPU = 20;
    // tempo di attesa connessione schede (ms)
    public static int TempoAttesaCnn = 5000;
    // chiave della versione demo
    public static String ChiaveDemo = "87EDAA642B8B5094C73DF2C157779502C3E9D6B0B457724020DD2F3C08B983E4E8B135DF12E5C4E1846E77B05D1C6A646B729AFA2A6156C0C46FB8AB98F6496B";
    public static String ChiaveUnivocaSistema = "";
    public static String finestrafunzionale = "";
    public static JCheckBox checkBoxFromControll;
    public static ContenitoreCardController contenitore_card_controller = new ContenitoreCardController();
    public static String bribelia_card_controller_ip = "localhost";
    public static int bribelia_port = 8081;
    // connessioni alle basi dati
    public static Connection cnn_Generale1;
    /**
     * After ApriBasiDatiDiLavoro this and cnn_GeneraleImpostazioni are the same object as
     * cnn_Generale1.
     */
    public static Connection cnn_GeneraleTemp;
    public static Connection cnn_GeneraleImpostazioni;
    public static Connection cnn_log;
    /**
     * Alias of cnn_log, with auto-commit off.
     */
    public static Connection cnn_Last_Elements_status;
    public static LogLetoCrono log_leto;
    public static SchedulatoreRichiesteLog schedulatore_log;
    public static jFrameLogSistema FinestraLogSistema;
    public static ContenitoreElementi ContenitoreGlobale = new ContenitoreElementi();
    /**
     * Set true just before log_leto.AttivaElementiDaLog; the code here never clears it.
     */
    public static AtomicBoolean AttivazioneElementiPrimoAvvioIncorso = new AtomicBoolean(false);
    public static AscoltoLeto ServerIntegrato;
    public static container_web_command containerWebCommand = new container_web_command();
    public static ImageIcon IconaLetoCrono = new ImageIcon(msBridge.class.getResource("resource/IconaLetoCrono.png"));
    public static ImmaginiElemento imgElementoGruppo;
    public static ImmaginiElemento imgElementoGruppoProgetto;
    // percorsi
    public static String applicationPath = new File("").getAbsolutePath() + "/";
    public static String pathBaseDati = "BaseDati";
    public static String MediaPath = "Media";
    public static String UserHomePath = applicationPath;
    public static String ultimoPercorsoPerImportazione = applicationPath;
    // schede del progetto, in ordine di id
    public static ArrayList<CardObject> ContenitoreSchede = new ArrayList<CardObject>();
    public static UserContainer ContenitoreUtenti;

    /**
     * Conferma e chiude tutte le connessioni aperte.
     */
    public static void CloseAllDB() {
        // Because of the aliases the array may hold one connection several times; the isClosed
        // check lets the first entry commit and close it and the later ones skip it.
        for (Connection cnn : new Connection[]{cnn_Generale1, cnn_GeneraleTemp, cnn_GeneraleImpostazioni, cnn_log, cnn_Last_Elements_status}) {
            try {
                if (cnn != null && !cnn.isClosed()) {
                    // Only connections with auto-commit off, such as cnn_log, are committed, since
                    // commit on an auto-commit connection throws SQLException.
                    if (!cnn.getAutoCommit()) {
                        cnn.commit();
                    }
                    cnn.close();
                }
            } catch (SQLException ex) {
                // A failure is printed and the loop goes on with the next connection.
                System.out.println("BribeLia: " + ex.getMessage());
            }
        }
    }

    /**
     * Avvio: java -jar bribelia.jar [progetto.plc] [swing]
     */
    public static void main(String[] args) throws Exception {
        String progetto = null;
        // swing is matched without case; any other argument is taken as the project, the last one
        // winning, so "a.plc swing" opens a.plc with Swing on.
        for (String arg : args) {
            if (arg.equalsIgnoreCase("swing")) {
                noSwing = false;
            } else {
                progetto = arg;
            }
        }
        // cartelle e basi dati
        for (String cartella : new String[]{"/temp", "/template", "/srv/LCServer"}) {
            // Creates BaseDati/temp, BaseDati/template and BaseDati/srv/LCServer under
            // applicationPath, parents included.
            new File(applicationPath + pathBaseDati + cartella).mkdirs();
        }
        new File(applicationPath + MediaPath + "/storage").mkdirs();
        if (progetto != null) {
            // The project is opened before ApriBasiDatiDiLavoro opens BaseDati/temp/letoapp.sqlite
            // below.
            ReadWriteLetoCronoFile.ApriFileLetoCrono(progetto);
        }
        File indice = new File(applicationPath + pathBaseDati + "/srv/LCServer/index.html");
        // The bundled page is copied only when absent, so an existing index.html is left as it is.
        if (!indice.exists()) {
            try (InputStream in = msBridge.class.getResourceAsStream("/BaseDati/srv/LCServer/index.html")) {
                Files.copy(in, indice.toPath());
            }
        }
        ApriBaseDati(applicationPath + pathBaseDati + "/template/letoapp.sqlite").close();
        // Has to precede the settings, ClassToDB and log setup, which use the connections it
        // assigns.
        ApriBasiDatiDiLavoro();
        // server integrato, impostazioni, account
        ServerIntegrato = new AscoltoLeto();
        impostazioni = new OggettoImpostazioni();
        impostazioni.CaricaNew();
        accountBribeLiaSetting = new AccountBribeLiaSetting();
        // Initialize must come before getIstance reads the account fields from the settings
        // connection.
        ClassToDB.Initialize(cnn_GeneraleImpostazioni);
        ClassToDB.getIstance().ReadObjectFieldFromDB(accountBribeLiaSetting, false, true);
        // log
        log_leto = new LogLetoCrono(cnn_log);
        schedulatore_log = new SchedulatoreRichiesteLog();
        // ingressi e uscite fisiche delle schede
        CaricaSchede();
        // elementi, ripristino degli stati, utenti
        Controller_Log controllerLog = new Controller_Log();
        controllerLog.start();
        try (Statement st = cnn_Generale1.createStatement();
                ResultSet rs = st.executeQuery("select * from lista_elementi_gruppo order by id_lista_elementi_gruppo")) {
            while (rs.next()) {
                Element25 el = new Element25(rs);
                ContenitoreGlobale.add(el);
                // Each element goes both into the global container and to the log controller
                // started just above.
                controllerLog.Add_Elementi(el);
            }
        }
        AttivazioneElementiPrimoAvvioIncorso.set(true);
        log_leto.AttivaElementiDaLog();
        ContenitoreUtenti = new UserContainer();
        ContenitoreUtenti.load(cnn_Generale1);
        // Chiusura also runs on System.exit from LCWebServer and on the window's EXIT_ON_CLOSE.
        Runtime.getRuntime().addShutdownHook(new Thread(msBridge::Chiusura));
        if (!noSwing) {
            // invokeAndWait makes checkBoxFromControll exist before it is used further down.
            SwingUtilities.invokeAndWait(msBridge::FinestraControllo);
        }
        ControlloreParallelo controlloDemo = new ControlloreParallelo();
        controlloDemo.start();
        if (impostazioni.isAutoConnectSchede()) {
            // The setting is in seconds; 1000L keeps the product in long arithmetic, so 3 becomes
            // 3000 ms.
            Thread.sleep(impostazioni.getTempoDiAutoAttivazioneControlloSchede() * 1000L);
            // attendo la fine del primo giro del controllo della demo (dorme o e' finito)
            while (controlloDemo.isAlive() && controlloDemo.getState() != Thread.State.TIMED_WAITING) {
                // Polls every 10 ms until the demo controller sleeps in a timed wait or has ended.
                Thread.sleep(10);
            }
            if (!noSwing) {
                // Selecting the box fires its item listener, which calls AttivaControlloSchede, so
                // both modes end in the same call.
                checkBoxFromControll.setSelected(true);
            } else {
                AttivaControlloSchede();
            }
        }
        System.out.println("BribeLia: avviato");
    }

    /**
     * Apre la base dati del progetto (per le tre connessioni generali) e quella del log.
     */
    public static void ApriBasiDatiDiLavoro() throws Exception {
        // One SQLite file backs all three general connections, so settings and project data share
        // it.
        cnn_Generale1 = ApriBaseDati(applicationPath + pathBaseDati + "/temp/letoapp.sqlite");
        cnn_GeneraleTemp = cnn_Generale1;
        cnn_GeneraleImpostazioni = cnn_Generale1;
        cnn_log = ApriBaseDati(applicationPath + MediaPath + "/storage/LCstorage.db");
        // Log writes stay pending until a commit, such as the one in CloseAllDB.
        cnn_log.setAutoCommit(false);
        cnn_Last_Elements_status = cnn_log;
    }

    /**
     * Apre (e crea se manca) una base dati SQLite con lo schema di BribeLia.
     */
    public static Connection ApriBaseDati(String percorso) throws Exception {
        Connection cnn = DriverManager.getConnection("jdbc:sqlite:" + percorso);
        try (InputStream in = msBridge.class.getResourceAsStream("/BaseDati/schema.sql"); Statement st = cnn.createStatement()) {
            // The script runs on every open, so each statement must also succeed on a database
            // that already has the schema; blank pieces, such as the one after a final semicolon,
            // are skipped.
            for (String comando : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                if (!comando.isBlank()) {
                    st.execute(comando);
                }
            }
        }
        // The caller owns the connection and must close it.
        return cnn;
    }

    /**
     * Legge le schede e crea un'uscita e un ingresso fisico per ognuno dei loro punti.
     */
    public static void CaricaSchede() throws SQLException {
        ArrayList<PhysicalOutput> uscite = new ArrayList<PhysicalOutput>();
        ArrayList<PhysicalInput> ingressi = new ArrayList<PhysicalInput>();
        // Cleared so a repeated call rebuilds the list instead of appending to it.
        ContenitoreSchede.clear();
        try (Statement st = cnn_Generale1.createStatement();
                ResultSet rs = st.executeQuery("select * from schede order by id_card")) {
            while (rs.next()) {
                CardObject scheda = new CardObject(rs.getString("cardDescription"));
                scheda.setId_card(rs.getInt("id_card"));
                scheda.setIP_Schede(rs.getString("IP_Schede"));
                scheda.setN_out(rs.getInt("n_out"));
                scheda.setN_input(rs.getInt("n_input"));
                scheda.setRefreshRate(rs.getLong("refreshRate"));
                scheda.setClassCardController(rs.getString("classCardController"));
                ContenitoreSchede.add(scheda);
                for (int i = 0; i < scheda.getN_out(); i++) {
                    PhysicalOutput uscita = new PhysicalOutput();
                    uscita.setEtichettaScheda(scheda.getCardDescription());
                    uscita.setIndirizzoScheda(scheda.getIP_Schede());
                    // Output ids run across all cards: with a first card of 8 outputs and a second
                    // of 4, the second card's relays 0 to 3 get ids 8 to 11.
                    uscita.setNumeroRele(i);
                    uscita.setId_Rele(uscite.size());
                    uscite.add(uscita);
                }
                for (int i = 0; i < scheda.getN_input(); i++) {
                    PhysicalInput ingresso = new PhysicalInput();
                    ingresso.setEtichettaScheda(scheda.getCardDescription());
                    ingresso.setIndirizzoScheda(scheda.getIP_Schede());
                    ingresso.setNumeroIngresso(i);
                    // Input ids are numbered across cards in the same way.
                    ingresso.setid_Ingresso(ingressi.size());
                    ingressi.add(ingresso);
                }
            }
        }
        // Both arrays are swapped in only after the whole query has been read.
        physical_Out = uscite.toArray(new PhysicalOutput[0]);
        physical_In = ingressi.toArray(new PhysicalInput[0]);
    }

    /**
     * Attiva il controllo delle schede: per ogni scheda un controllore delle uscite e uno degli
     * ingressi, in coppia (v1 se la scheda non nomina una classe, altrimenti v30).
     */
    public static void AttivaControlloSchede() {
        // Set before any thread starts, so their loops do not end at once.
        ControllerAttivo = true;
        int o = 0, i = 0;
        for (CardObject scheda : ContenitoreSchede) {
            // Each card gets the half-open ranges [o, fineO) and [i, fineI); with cards of 8 and 4
            // outputs these are [0, 8) and [8, 12), the ids CaricaSchede gave, provided
            // ContenitoreSchede has not changed since.
            int fineO = o + scheda.getN_out(), fineI = i + scheda.getN_input();
            // A null or empty class name selects the v1 controllers; in both branches the input
            // controller also receives the output range and the output controller.
            if (scheda.getClassCardController() == null || scheda.getClassCardController().isEmpty()) {
                ControllerSchedaAttivaRele uscite = new ControllerSchedaAttivaRele(scheda.getIP_Schede(), o, fineO);
                ControllerSchedaIngressi ingressi = new ControllerSchedaIngressi(scheda.getIP_Schede(), i, fineI, o, fineO, uscite);
                ingressi.setDescrizioneScheda(scheda.getCardDescription());
                ingressi.setTempo_pooling(scheda.getRefreshRate());
                uscite.start();
                ingressi.start();
            } else {
                ControllerSchedaAttivaOUTV30 uscite = new ControllerSchedaAttivaOUTV30(scheda.getClassCardController(), scheda.getIP_Schede(), o, fineO);
                uscite.setDescrizioneScheda(scheda.getCardDescription());
                uscite.setId_scheda(scheda.getId_card());
                ControllerSchedaINV30 ingressi = new ControllerSchedaINV30(scheda.getIP_Schede(), scheda.getClassCardController(), i, fineI, o, fineO, uscite);
                ingressi.setDescrizioneScheda(scheda.getCardDescription());
                ingressi.setID_Scheda(scheda.getId_card());
                ingressi.setTempo_pooling(scheda.getRefreshRate());
                uscite.start();
                ingressi.start();
            }
            o = fineO;
            i = fineI;
        }
    }

    /**
     * Finestra di controllo (modalita' Swing) e finestra del log di sistema.
     */
    public static void FinestraControllo() {
        FinestraLogSistema = new jFrameLogSistema();
        checkBoxFromControll = new JCheckBox("Controllo schede attivo");
        checkBoxFromControll.addItemListener(e -> {
            if (checkBoxFromControll.isSelected()) {
                AttivaControlloSchede();
            } else {
                // Unchecking only clears the flag; checking again starts a new set of controller
                // threads.
                ControllerAttivo = false;
            }
        });
        JFrame finestra = new JFrame("BribeLia");
        finestra.setIconImage(IconaLetoCrono.getImage());
        finestra.getContentPane().setLayout(new BoxLayout(finestra.getContentPane(), BoxLayout.Y_AXIS));
        finestra.add(checkBoxFromControll);
        // Closing the window exits the JVM, which runs the shutdown hook.
        finestra.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        finestra.pack();
        finestra.setVisible(true);
    }

    /**
     * Chiusura: ferma i thread, attende che il log sia scritto e chiude le basi dati.
     */
    public static void Chiusura() {
        FermaTuttiThread = true;
        // Iterates a copy of the list; only threads named loggatore are waited for, each at most 5
        // seconds.
        for (Thread t : new ArrayList<Thread>(ContenitoreThread)) {
            if (t.getName().equals("loggatore")) {
                try {
                    t.join(5000);
                } catch (InterruptedException ex) {
                    System.out.println("BribeLia: " + ex.getMessage());
                }
            }
        }
        // Databases are closed only after the log thread has had its time to finish writing.
        CloseAllDB();
    }
}
