/*
 * Small HTTP server thread: the constructor binds the port, run accepts connections until
 * interrompiserver closes the socket, and each connection is answered on its own thread by
 * Rispondi. Only the request line is used; a path starting with /command= is matched against
 * msBridge.containerWebCommand, any other path is looked up as a file under root, then media. A
 * matched command may ask the program to exit, which happens after its reply is sent.
 */
package bribelia.srvlc;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import customweb.custom_web_command;
import elvovio.TipoUscitaLetoCrono;
import elvovio.msBridge;

/**
 * Server HTTP integrato: comandi web personalizzati (/command=...) e file di root e media.
 */
public class LCWebServer extends Thread {

    private File root;
    private File media;
    private ServerSocket server;

    /**
     * Apre subito la porta: se e' occupata lancia IOException.
     */
    public LCWebServer(File root, File media, int port) throws IOException {
        this.root = root;
        this.media = media;
        server = new ServerSocket(port);
    }

    public void interrompiserver() {
        try {
            // Closing the socket makes the blocked accept in run throw, which ends the loop.
            server.close();
        } catch (IOException ex) {
            System.out.println("BribeLia: " + ex.getMessage());
        }
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                Socket cnn = server.accept();
                // One thread per connection, so a slow client does not hold up the others.
                new Thread(() -> Rispondi(cnn)).start();
            } catch (IOException ex) {
                // server chiuso
            }// fine try - catch
        }// fine while
        System.out.println("Server HTTP stopped");
    }

    private void Rispondi(Socket cnn) {
        int uscita = TipoUscitaLetoCrono.Non_Uscire;
        // try-with-resources closes the socket on every path, early returns included, before the
        // finally block runs.
        try (cnn) {
            BufferedReader in = new BufferedReader(new InputStreamReader(cnn.getInputStream(), StandardCharsets.UTF_8));
            String richiesta = in.readLine();
            // A client that closes without a request line gets no reply; otherwise the headers are
            // read up to the blank line and dropped.
            if (richiesta == null) return;
            // salto le intestazioni
            for (String riga = in.readLine(); riga != null && !riga.isEmpty(); riga = in.readLine());
            if (msBridge.impostazioni.isMostraRichiesteHTTP()) {
                System.out.println("BribeLia: HTTP " + cnn.getInetAddress().getHostAddress() + " -> " + richiesta);
            }// fine if
            String[] parti = richiesta.split(" ");
            // The method is ignored; "GET /a%20b.html HTTP/1.1" gives "/a b.html", and a line
            // without a path gives "/".
            String percorso = URLDecoder.decode(parti.length > 1 ? parti[1] : "/", StandardCharsets.UTF_8);
            OutputStream out = cnn.getOutputStream();
            if (percorso.startsWith("/command=")) {
                // 9 is the length of /command=, so /command=luce1 leaves luce1.
                String testo = percorso.substring(9);
                for (custom_web_command comando : msBridge.containerWebCommand.getContenitore_comandi()) {
                    // The first command whose it_contains text occurs and whose Command_Equals
                    // accepts the text answers; an unmatched command falls through to 404.
                    if (testo.contains(comando.it_contains()) && comando.Command_Equals(testo)) {
                        Invia(out, "200 OK", "text/plain; charset=utf-8", comando.getResponseToSend().getBytes(StandardCharsets.UTF_8));
                        uscita = comando.getTypeOfExit();
                        return;
                    }// fine if
                }// fine for
            } else {
                // "/" e' index.html; prima root poi media
                String nome = percorso.equals("/") ? "index.html" : percorso;
                // The leading slash is kept; new File(base, "/x.html") still resolves inside base,
                // and root is tried before media.
                for (File base : new File[]{root, media}) {
                    File file = new File(base, nome);
                    // Names containing .. and directories are not served and end in 404.
                    if (!nome.contains("..") && file.isFile()) {
                        String tipo = Files.probeContentType(file.toPath());
                        Invia(out, "200 OK", tipo == null ? "application/octet-stream" : tipo, Files.readAllBytes(file.toPath()));
                        return;
                    }// fine if
                }// fine for
            }// fine else
            // Reached when neither a command nor a file matched.
            Invia(out, "404 Not Found", "text/plain", "404 Not Found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            System.out.println("BribeLia: HTTP error -> " + ex.getMessage());
        } finally {
            // risposta gia' inviata e connessione chiusa: il comando chiede l'uscita
            if (uscita != TipoUscitaLetoCrono.Non_Uscire) {
                // Stops the threads and commits and closes the databases first; the exit status is
                // the command's exit type.
                msBridge.FermaTuttiThread = true;
                msBridge.CloseAllDB();
                System.exit(uscita);
            }// fine if
        }// fine try - catch
    }

    private void Invia(OutputStream out, String stato, String tipo, byte[] corpo) throws IOException {
        // Content-Length is the byte count of the body, and Connection: close matches the socket
        // being closed after one reply.
        out.write(("HTTP/1.1 " + stato + "\r\nContent-Type: " + tipo + "\r\nContent-Length: " + corpo.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(corpo);
        out.flush();
    }
}
