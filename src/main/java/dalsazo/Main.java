/*
 * Swing client window that sends files and can open the server window. Connect parses the port and
 * builds a Send with this window as its iClient, replacing any earlier one. Send file wraps the
 * chosen file in a FileCore, appends it to fileList, redraws the list and passes it to that Send.
 * State strings arrive through status, which switches the buttons, while aktualizace and UpdatePG
 * repaint the list and the progress bar from each FileCore. Send file is disabled from the
 * constructor onwards until status receives "pripojen" or "pripojen - odeslano", so Connect has to
 * succeed first.
 */
package dalsazo;

import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * Start of the program: the client window, which can switch to server mode.
 */
public class Main extends javax.swing.JFrame implements iClient
{

    /**
     * Every FileCore chosen in this window, in the order chosen; nothing here removes an entry, so
     * the list keeps showing every file picked while the window is open.
     */
    private ArrayList<FileCore> fileList = new ArrayList<FileCore>();
    /**
     * Stays null until Connect parses a port; each later Connect press overwrites it without
     * closing the earlier object here.
     */
    private iSend send = null;

    /** Creates new form */
    public Main()
    {
        // Must run before status, because status writes to stavLabel, Connect and SendFile, and
        // those are created in initComponents.
        initComponents();
        status("nepripojen");
    }

    /**
     * Only "nepripojen" enables Connect; a file may be chosen only while none is being sent.
     */
    public void status(String stav)
    {
        stavLabel.setText(stav);
        // A prefix test, so any state beginning with "nepripojen" enables Connect, while
        // "pripojen" does not.
        Connect.setEnabled(stav.startsWith("nepripojen"));
        // Exact matches only: "nepripojen" gives Connect on and Send file off, and "pripojen"
        // gives the opposite.
        SendFile.setEnabled(stav.equals("pripojen") || stav.equals("pripojen - odeslano"));
    }

    /**
     * Rebuilds the whole text each time rather than editing lines, so percentages that changed
     * inside the FileCore objects appear on the next call; the "%" is added here because getInfo
     * ends with the bare number, giving e.g. "a.bin (2500 B) 40%".
     */
    public void aktualizace()
    {
        listArea.setText("");
        for (int i = 0; i < fileList.size(); i++)
        {
            listArea.append(fileList.get(i).getInfo() + "%\n");
        }
    }

    /**
     * getPercent yields 0 to 100, the default range of a JProgressBar; for example 1024 of 2500
     * bytes gives 1024*100/2500 = 40.
     */
    public void UpdatePG(FileCore soubor)
    {
        progress.setValue(soubor.getPercent());
    }

    /**
     * A JDialog built this way is not modal, so the handler that calls this returns at once; the
     * message is carried only in the dialog title, which is how the tests find it.
     */
    private void portError()
    {
        JDialog dialog = new JDialog(this, "Port cannot be opened!");
        dialog.setSize(300, 80);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        ipf = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        portf = new javax.swing.JTextField();
        Connect = new javax.swing.JButton();
        SendFile = new javax.swing.JButton();
        ServerB = new javax.swing.JButton();
        stavLabel = new javax.swing.JLabel();
        progress = new javax.swing.JProgressBar();
        jScrollPane1 = new javax.swing.JScrollPane();
        listArea = new javax.swing.JTextArea();

        // Closing this window ends the whole JVM, including any transfer threads still running.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Network File Sender v2 for TCP R2 ");
        setLocationByPlatform(true);

        jPanel1.setBackground(new java.awt.Color(0, 51, 255));

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 18));
        jLabel1.setForeground(new java.awt.Color(255, 255, 255));
        jLabel1.setText("TCP Client R2");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addContainerGap(262, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel2.setText("IP");

        ipf.setText("127.0.0.1");

        jLabel3.setText("Port");

        // Default port; the port dialog test locates this field by the text "8081", so changing it
        // breaks that test.
        portf.setText("8081");

        Connect.setText("Connect");
        Connect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ConnectActionPerformed(evt);
            }
        });

        SendFile.setText("Send file");
        SendFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SendFileActionPerformed(evt);
            }
        });

        ServerB.setText("Server");
        ServerB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ServerBActionPerformed(evt);
            }
        });

        listArea.setColumns(20);
        listArea.setRows(5);
        jScrollPane1.setViewportView(listArea);

        // GroupLayout puts the IP/port/Connect row, the Send file/state/Server row, the progress
        // bar and the scrolled list in that order below the blue title panel.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addComponent(progress, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ipf, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(portf, javax.swing.GroupLayout.PREFERRED_SIZE, 47, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(Connect))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(SendFile)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(stavLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(ServerB)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(ipf, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(portf, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(Connect))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(SendFile)
                    .addComponent(stavLabel)
                    .addComponent(ServerB))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(progress, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Sizes the frame to the preferred sizes fixed by the layout above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void ConnectActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_ConnectActionPerformed
    {//GEN-HEADEREND:event_ConnectActionPerformed
        // Only Integer.parseInt is guarded: an empty or non-numeric port shows the dialog and
        // leaves send unchanged, while any other exception from the Send constructor propagates
        // out of the handler.
        try
        {
            // Send connects on its own thread and reports back through status.
            send = new Send(ipf.getText(), Integer.parseInt(portf.getText()), this);
        } catch (NumberFormatException e)
        {
            portError();
        }
    }//GEN-LAST:event_ConnectActionPerformed

    private void SendFileActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_SendFileActionPerformed
    {//GEN-HEADEREND:event_SendFileActionPerformed
        // The file is listed before it is handed over, so it first appears at 0%, for example
        // "a.bin (2500 B) 0%".
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            FileCore soubor = new FileCore(chooser.getSelectedFile());
            fileList.add(soubor);
            aktualizace();
            // Relies on send having been set by a successful Connect; the button is only enabled
            // by the states that status accepts.
            send.setFile(soubor);
        }
    }//GEN-LAST:event_SendFileActionPerformed

    private void ServerBActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_ServerBActionPerformed
    {//GEN-HEADEREND:event_ServerBActionPerformed
        // An unparsable port shows the dialog and creates no server window.
        try
        {
            // The server window hides this one.
            new XServer(Integer.parseInt(portf.getText()), this);
        } catch (NumberFormatException e)
        {
            portError();
        }
    }//GEN-LAST:event_ServerBActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        // The window is built and shown on the Swing event thread, as Swing components require.
        java.awt.EventQueue.invokeLater(new Runnable()
        {

            public void run()
            {
                new Main().setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton Connect;
    private javax.swing.JButton SendFile;
    private javax.swing.JButton ServerB;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Text area whose content aktualizace replaces entirely, one line per FileCore.
     */
    private javax.swing.JTextArea listArea;
    private javax.swing.JProgressBar progress;
    private javax.swing.JTextField ipf;
    private javax.swing.JTextField portf;
    private javax.swing.JLabel stavLabel;
    // End of variables declaration//GEN-END:variables
}
