/*
 * Pushes one file at a time to a remote receiver over a TCP connection, which a daemon thread
 * opens as soon as the object is built. The worker loop is a small state machine keyed on the
 * state string. When setFile supplies a FileCore, the loop writes a two-line text header with the
 * file's name and size. It then waits for a reply line starting with "zacni posilat soubor",
 * writes the blocks returned by soubor.read() up to the last one, and clears soubor. Every state
 * change goes through status, which informs the iClient and stores the value the loop tests next.
 */
package dalsazo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Knihovna pro odesílání souborů po síti
 */
public class Send implements Runnable, iSend
{

    //<editor-fold defaultstate="collapsed" desc="Proměnné">

    private Thread th;
    private String ip;
    private int port;
    private FileCore soubor;
    private iClient iface;
    /**
     * Read timeout in milliseconds for the connected socket, so a waiting readLine gives control
     * back to the loop about once a second.
     */
    private static int TIMEOUT = 1000;
    /**
     * nepripojen pripojen pripojen - posilani pripojen - hlavicka poslana
     * pripojen - odeslano
     *
     */
    private String state = "nepripojen";
    private int IDS = 0;
    private String Filename;
    //</editor-fold>

    /**
     * Konstruktor
     *
     * @param ip IP příjemce
     * @param port Port příjemce
     * @param window Interface proti hlavnímu programu
     */
    public Send(String ip, int port, iClient window)
    {
        this.ip = ip;
        this.port = port;
        this.iface = window;
        // The worker starts right away, before any file is set, and idles until setFile is called;
        // as a daemon thread it does not keep the JVM running.
        th = new Thread(this);
        th.setDaemon(true);
        th.start();
    }

    public void run()
    {
        Socket server = null;
        BufferedReader br = null;
        BufferedWriter bw = null;
        String data = null;
        try
        {

            // Connecting blocks this thread; a refused or unreachable host throws into the outer
            // catch and the state becomes "nepripojen".
            server = new Socket(ip, port);
            status("pripojen");
            iface.aktualizace();
            server.setSoTimeout(TIMEOUT);
            br = new BufferedReader(
                    new InputStreamReader(server.getInputStream()));
            bw = new BufferedWriter(

                    new OutputStreamWriter(server.getOutputStream()));
            while (!Thread.interrupted())
            {
                if (soubor != null)
                {
                    // The checks go from the most specific state to the plain "pripojen" prefix,
                    // because every connected state starts with "pripojen"; testing that prefix
                    // first would resend the header on every pass.
                    if (state.startsWith("pripojen - hlavicka poslana"))
                    {
                        try
                        {
                            // A read timeout is swallowed here and simply retried on the next
                            // pass; a closed connection ends the loop.
                            data = br.readLine();
                            if (data == null)
                            {
                                break;
                            }

                        } catch (SocketTimeoutException e)
                        {
                        }
                        // A line that does not match is dropped and the state stays, so the loop
                        // keeps waiting for the start reply.
                        if (data != null)
                        {
                            if (data.startsWith("zacni posilat soubor"))
                            {
                                status("pripojen - posilani");
                            } else
                            {
                                data = null;
                            }
                        }
                    } else if (state.startsWith("pripojen - posilani"))
                    {
                        // True while more than one block remains: for size 10000 and block size
                        // 4096, a normal block is sent when transferred is 0 or 4096, and the
                        // final branch runs at 8192.
                        if (soubor.getSize() > soubor.getTransfered() + soubor.getBlockSize())
                        {
                            // Blocks go as raw bytes straight to the socket stream, bypassing bw;
                            // the header was already flushed, so it still arrives first.
                            server.getOutputStream().write(soubor.read());
                            // Integer division gives the block count, so the full list refresh
                            // happens only on every 10000th block while UpdatePG runs on each one.
                            if (((soubor.getTransfered() / soubor.getBlockSize()) % 10000) == 0)
                            {
                                iface.aktualizace();
                            }
                            iface.UpdatePG(soubor);
                        } else
                        {
                            server.getOutputStream().write(soubor.read());
                            server.getOutputStream().flush();
                            status("pripojen - odeslano");
                            try
                            {
                                iface.UpdatePG(soubor);
                            } catch (Exception e)
                            {
                            }
                            // Clearing soubor returns the loop to idling; "pripojen - odeslano"
                            // still begins with "pripojen", so the next setFile sends a fresh
                            // header on the same connection.
                            soubor = null;
                            iface.aktualizace();
                            Thread.sleep(1000);

                        }
                    } else if (state.startsWith("pripojen"))
                    {
                        bw.write("soubor - nazev - " + soubor.getName() + "\n");

                        bw.write("soubor - velikost - " + soubor.getSize() + "\n");
                        bw.flush();
                        status("pripojen - hlavicka poslana");
                    }
                } else
                {
                    Thread.sleep(1);
                }


            }



        } catch (Exception e)
        {
            // Any failure, including an interrupt during a sleep, ends the worker; finally then
            // closes the socket and reports "nepripojen" again.
            status("nepripojen");
            return;
        } finally
        {
            if (server != null)
            {
                try
                {
                    server.close();
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
            status("nepripojen");

        }
    }

    /**
     * Metoda prirazuje soubor tridě pro odeslání
     *
     * @param filename
     */
    public void setFile(FileCore filename)
    {
        soubor = filename;
    }

    /**
     * Metoda prevzata z Interfacu pro uložení stavového řetězce
     *
     * @param stav
     */
    public void status(String stav)
    {
        // The interface is told before the field changes; the worker thread acts on the new state
        // on its next pass.
        iface.status(stav);
        state = stav;
    }
}
