package dalsazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;

/**
 * A Main as the iClient of a Send, against an XServer with a Server on 127.0.0.1.
 */
public class TransferTest
{

    /**
     * CopyOnWriteArrayList, since the calls are added from other threads while the test thread
     * polls and indexes the list.
     */
    private final List<String> stavy = new CopyOnWriteArrayList<String>();
    private final Main main = new Main()
    {
        public void status(String stav)
        {
            super.status(stav);
            stavy.add(stav);
        }

        public void aktualizace()
        {
            super.aktualizace();
            stavy.add("aktualizace");
        }
    };

    /**
     * Binds port 0 to get a free port from the system, then closes the socket so the test can
     * reuse that port number.
     */
    static int freePort() throws Exception
    {
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    /**
     * Polls every 10 ms and fails with "timed out" once 10 seconds have passed.
     */
    static void await(BooleanSupplier condition) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Send clears its file just after "pripojen - odeslano"; the refresh after that marks it done. */
    private void awaitSent(int count) throws Exception
    {
        // Done when exactly count "pripojen - odeslano" states have been seen and the latest entry
        // is an aktualizace.
        await(() -> Collections.frequency(stavy, "pripojen - odeslano") == count
                && stavy.get(stavy.size() - 1).equals("aktualizace"));
    }

    @Test
    public void sendsTwoFilesOverOneConnection() throws Exception
    {
        int port = freePort();
        final List<String> serverStavy = new CopyOnWriteArrayList<String>();
        XServer window = new XServer(port, main)
        {
            public void status(String state)
            {
                super.status(state);
                serverStavy.add(state);
            }
        };
        Server server = new Server(port, window);
        File a = File.createTempFile("prvni", ".bin");
        File b = File.createTempFile("druhy", ".txt");
        File ra = new File("received", a.getName());
        File rb = new File("received", b.getName());
        try
        {
            // 2500 seeded random bytes span three 1024-byte blocks (1024, 1024, 452), while b
            // stays empty to exercise the zero-size path.
            byte[] data = new byte[2500];
            new Random(1).nextBytes(data);
            Files.write(a.toPath(), data);
            await(() -> serverStavy.contains("pripojen"));

            iSend send = new Send("127.0.0.1", port, main);
            await(() -> stavy.contains("pripojen"));
            FileCore fa = new FileCore(a);
            send.setFile(fa);
            awaitSent(1);
            FileCore fb = new FileCore(b);
            send.setFile(fb);
            awaitSent(2);

            // Polled because the receiving side writes on its own thread and may lag behind the
            // sender.
            await(() -> ra.length() == data.length && rb.exists());
            assertArrayEquals(data, Files.readAllBytes(ra.toPath()));
            assertEquals(0, rb.length());
            assertEquals(a.getName() + " (2500 B) 100", fa.getInfo());
            assertEquals(b.getName() + " (0 B) 100", fb.getInfo());
            // Stop releases the port before it returns.
            server.stop();
            // Binding the same port throws unless stop has released it.
            new ServerSocket(port).close();
        } finally
        {
            // Cleanup repeats here so it also runs when an assertion above fails.
            server.stop();
            window.dispose();
            main.dispose();
            a.delete();
            b.delete();
            ra.delete();
            rb.delete();
            // Deleting a directory only succeeds once it is empty, so this follows removal of both
            // received files.
            new File("received").delete();
        }
    }

    @Test
    public void connectWhereNothingListensEndsNepripojen() throws Exception
    {
        new Send("127.0.0.1", freePort(), main);
        // One from Main's constructor, then the connect failure and Send's finally.
        await(() -> stavy.size() == 3);
        // Main's constructor contributes the first "nepripojen", and the failed connect and Send's
        // cleanup the other two.
        assertEquals(Arrays.asList("nepripojen", "nepripojen", "nepripojen"), stavy);
        main.dispose();
    }

    @Test
    public void receiverClosingBeforeTheReplyEndsNepripojen() throws Exception
    {
        try (ServerSocket receiver = new ServerSocket(0))
        {
            iSend send = new Send("127.0.0.1", receiver.getLocalPort(), main);
            Socket client = receiver.accept();
            // The file does not exist, so File.length gives 0 and the FileCore has size 0.
            send.setFile(new FileCore(new File("soubor.txt")));
            BufferedReader header = new BufferedReader(new InputStreamReader(client.getInputStream()));
            // Reads the name and size header lines, then closes without sending the "zacni posilat
            // soubor" reply.
            header.readLine();
            header.readLine();
            client.close();
            await(() -> stavy.get(stavy.size() - 1).equals("nepripojen"));
        }
        main.dispose();
    }
}
