/*
 * Accepts incoming TCP connections on a background thread that the constructor starts, wrapping
 * each socket in a Recive with a rising ID and passing it to XServer.addClient. The one-second
 * accept timeout lets the loop notice an interrupt, which is how stop ends it before waiting with
 * join; status changes go to the XServer.
 */
package dalsazo;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class Server implements Runnable
{

    private Thread th;
    private int port;
    private XServer iface;
    /**
     * Starts at 1 and grows after each accepted socket, so IDs run 1, 2, 3 within one Server.
     */
    private int ClientID = 1;
    private static int TIMEOUT = 1000;

    public Server(int port, XServer window)
    {

        this.port = port;
        this.iface = window;
        th = new Thread(this);
        th.start();
        System.out.println("This is server! Working on port: " + port);
    }

    public void stop()
    {
        try
        {
            // The loop ends within one accept timeout; its finally block reports "nepripojen" and
            // closes the listening socket before join returns.
            th.interrupt();
            th.join();
        } catch (Exception e)
        {
        }

    }

    public void run()
    {
        ServerSocket socket = null;
        try
        {
            socket = new ServerSocket(port);
            socket.setSoTimeout(TIMEOUT);
            iface.status("pripojen");
            while (!Thread.interrupted())
            {

                try
                {
                    Socket client = socket.accept();
                    client.setSoTimeout(TIMEOUT);
                    iface.addClient(new Recive(client, iface, ClientID));
                    ClientID++;



                } catch (SocketTimeoutException stex)
                {
                }

            }
        } catch (Exception e)
        {
            // A bind failure, such as a port already in use, lands here; finally then reports
            // "nepripojen", which resets the window's run button.
            e.printStackTrace();
        } finally
        {
            iface.status("nepripojen");
            if (socket != null)
            {
                try
                {
                    socket.close();
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
        }

    }
}
