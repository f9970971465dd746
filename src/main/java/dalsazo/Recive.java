/*
 * Receives files over one accepted socket; the constructor starts a daemon thread that runs run at
 * once. run reads newline-terminated header lines: "soubor - nazev - " carries a name, and a
 * following "soubor - velikost - " carries the size. The size line creates the file in FOLDER,
 * registers it with the XServer and replies "zacni posilat soubor". Exactly size bytes are then
 * copied, with the window refreshed at most every REFRESH ms. When the stream ends or anything
 * throws, state becomes "nepripojen" and the socket is closed.
 */
package dalsazo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * One accepted connection: receives the files that Send sends over it, on its own thread.
 */
public class Recive implements Runnable
{

    private Thread th;
    private Socket client;
    private XServer iface;
    private int ID;
    private InputStream in;
    /**
     * pripojen nepripojen
     */
    private String state = "pripojen";
    /**
     * Relative path, so files land under the working directory of the process.
     */
    private static File FOLDER = new File("received");
    private static int REFRESH = 500;

    public Recive(Socket client, XServer window, int ID)
    {
        this.client = client;
        this.iface = window;
        this.ID = ID;
        th = new Thread(this);
        // Daemon, so an open connection does not keep the JVM alive after the windows close.
        th.setDaemon(true);
        th.start();
    }

    public void run()
    {
        String nazev = null;
        String data;
        try
        {
            // Header lines and file bytes are read from this one buffer, so no byte is lost.
            in = new BufferedInputStream(client.getInputStream());
            while ((data = readLine()) != null)
            {
                if (data.startsWith("soubor - nazev - "))
                {
                    // The name is held until a size line arrives; a size line with no name before
                    // it is ignored.
                    nazev = data.substring("soubor - nazev - ".length());
                } else if (data.startsWith("soubor - velikost - ") && nazev != null)
                {
                    FOLDER.mkdirs();
                    // The receiving FileCore opens (and truncates) the file immediately; for size
                    // 0 it is closed at once and the copy loop below does not run.
                    FileCore soubor = new FileCore(new File(FOLDER, nazev),
                            Long.parseLong(data.substring("soubor - velikost - ".length())));
                    iface.addFile(soubor);
                    client.getOutputStream().write("zacni posilat soubor\n".getBytes());
                    client.getOutputStream().flush();
                    byte[] blok = new byte[soubor.getBlockSize()];
                    long refreshed = System.currentTimeMillis();
                    while (soubor.getTransfered() < soubor.getSize())
                    {
                        // The read is capped at the bytes still owed, so the next header never
                        // ends up in this file; 2500 bytes arrive as at most 1024, 1024 and 452.
                        int n = read(blok, (int) Math.min(blok.length, soubor.getSize() - soubor.getTransfered()));
                        if (n < 0)
                        {
                            // End of stream mid-file leaves a short file and goes to finally.
                            return;
                        }
                        soubor.write(blok, n);
                        if (System.currentTimeMillis() - refreshed > REFRESH)
                        {
                            iface.aktualizace();
                            refreshed = System.currentTimeMillis();
                        }
                    }
                    iface.aktualizace();
                    // Cleared so the next file needs its own name line.
                    nazev = null;
                }
            }
        } catch (Exception e)
        {
        } finally
        {
            // Reached on normal end of stream and after any swallowed exception, such as a size
            // that Long.parseLong rejects.
            state = "nepripojen";
            iface.aktualizace();
            try
            {
                client.close();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads up to length bytes; a read timeout is retried.
     */
    private int read(byte[] data, int length) throws IOException
    {
        while (true)
        {
            try
            {
                // May return fewer bytes than asked, or -1 at end of stream; callers loop on the
                // count.
                return in.read(data, 0, length);
            } catch (SocketTimeoutException stex)
            {
            }
        }
    }

    /**
     * One header line without its newline, or null once the client has closed the connection.
     */
    private String readLine() throws IOException
    {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        byte[] znak = new byte[1];
        // One byte at a time, so no byte after the newline is taken from the buffer; a final line
        // without a newline is dropped, and lines decode with the platform default charset.
        while (read(znak, 1) > 0)
        {
            if (znak[0] == '\n')
            {
                return line.toString();
            }
            line.write(znak[0]);
        }
        return null;
    }

    public String getInfo()
    {
        return ID + " - " + client.getInetAddress().getHostAddress() + " - " + state;
    }
}
