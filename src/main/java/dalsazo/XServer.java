/*
 * Swing window for the receiving side. It takes a port from the text field or the default
 * checkbox, starts and stops a Server with the toggle button, and shows a text listing of incoming
 * files and connections. Server calls back into status and addClient; addFile and addClient both
 * rebuild the listing through aktualizace from fileList and clientList. status turns state strings
 * into locking or unlocking the port controls, so the button and fields follow what the server
 * thread reports, not just the click handler.
 */
package dalsazo;

import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class XServer extends javax.swing.JFrame
{

    private int port;
    /**
     * Both lists are only appended to in this class, so every file and client added stays in the
     * listing.
     */
    private ArrayList<FileCore> fileList = new ArrayList<FileCore>();
    private ArrayList<Recive> clientList = new ArrayList<Recive>();
    private JDialog dialog;
    /**
     * Null until the first start; each start replaces it with a new Server.
     */
    private Server server = null;
    private JFrame owner;
    private int initialPort;

    public XServer(int port, Main window)
    {
        this.port = port;
        initialPort = port;
        // Hides the launching window, leaving this one to carry the program.
        window.setVisible(false);
        initComponents();
        // Replaces the designer's default "8081" in the field with the port passed in.
        reInitComponents();
        // Puts the controls in their unlocked, stopped state before the window is shown.
        status("nepripojen");
        setVisible(true);
    }

    private void reInitComponents()
    {
        portf.setText(port + "");
    }

    /**
     * Any connected state, including the "pripojen - ..." variants, locks the port controls; only
     * "nepripojen" unlocks them and sets the run button back to "Run Server".
     */
    public void status(String state)
    {
        if (state.startsWith("nepripojen"))
        {
            portf.setEditable(true);
            portf.setEnabled(true);
            IPDefS.setEnabled(true);
            SRun.setEnabled(true);
            SRun.setSelected(false);
            SRun.setText("Run Server");
        } else if (state.startsWith("pripojen"))
        {
            portf.setEditable(false);
            IPDefS.setEnabled(false);
        }
    }

    /** Creates new form */
    public XServer()
    {
        // Leaves port at 0 and the field at its default text; the real port is read when the
        // server starts.
        initComponents();


    }

    public void addFile(FileCore file)
    {
        fileList.add(file);
        aktualizace();

    }

    /**
     * Server calls this from its own accept thread, not from the Swing event thread.
     */
    public void addClient(Recive client)
    {
        clientList.add(client);
        aktualizace();
    }

    /**
     * Rebuilds the whole text on each call from both lists: a header, one line per file with
     * getInfo and a percent sign, then a second header and one line per client; two files and one
     * client give five lines.
     */
    public void aktualizace()
    {
        listArea.setText("");

        listArea.setText("INCOMING FILES:\n");

        for (int i = 0; i < fileList.size(); i++)
        {
            listArea.append("  " + fileList.get(i).getInfo() + "% \n");
        }
        listArea.append("CONNECTIONS:\n");
        for (int i = 0; i < clientList.size(); i++)
        {
            listArea.append(clientList.get(i).getInfo() + "\n");
        }

    }

    /** Creates new form */
    public XServer(java.awt.Frame parent, boolean modal)
    {
        // Both parameters are ignored; main uses this form, so port stays 0 until a start.
        initComponents();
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
        portf = new javax.swing.JTextField();
        SRun = new javax.swing.JToggleButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        listArea = new javax.swing.JTextArea();
        IPDefS = new javax.swing.JCheckBox();

        // Closing the window exits the JVM, which also ends the server thread.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Network File Sender v2 for TCP R2 ");
        setLocationByPlatform(true);

        jPanel1.setBackground(new java.awt.Color(0, 51, 255));

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 18));
        jLabel1.setForeground(new java.awt.Color(255, 255, 255));
        jLabel1.setText("TCP Server R2");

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

        jLabel2.setText("Port");

        // Shown until reInitComponents puts the constructor's port here.
        portf.setText("8081");
        portf.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                portfActionPerformed(evt);
            }
        });

        SRun.setText("Run Server");
        SRun.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SRunActionPerformed(evt);
            }
        });

        listArea.setColumns(20);
        listArea.setRows(5);
        jScrollPane1.setViewportView(listArea);

        // The 8081 in the label matches the value hard-coded in both handlers.
        IPDefS.setText("Use default port (8081)");
        IPDefS.setName("IPDefS");
        IPDefS.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                IPDefSActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(portf, javax.swing.GroupLayout.PREFERRED_SIZE, 47, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 210, Short.MAX_VALUE)
                .addComponent(SRun)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(IPDefS)
                .addGap(251, 251, 251))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(IPDefS)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(portf, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(SRun))
                .addGap(18, 18, 18)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 234, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void SRunActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_SRunActionPerformed
    {//GEN-HEADEREND:event_SRunActionPerformed
        if (SRun.isSelected())
        {
            // Only parsing can fail in this try: text such as "80a" makes parseInt throw, shows
            // the dialog and unticks the toggle, while a port that parses but cannot be bound
            // fails later on the server thread and is reported through status.
            try
            {
                if (IPDefS.isSelected())
                {
                    port = 8081;
                } else
                {
                    port = Integer.parseInt(portf.getText());
                }
            } catch (Exception e)
            {
                owner = new JFrame();
                dialog = new JDialog(owner, "Port cannot be opened!");
                dialog.setSize(300, 80);
                dialog.setVisible(true);
                SRun.setSelected(false);
                return;

            }
            // The Server starts its thread at once, so the result of listening arrives later
            // through status.
            server = new Server(port, this);
            SRun.setText("Stop Server");
            IPDefS.setEnabled(false);
            portf.setEnabled(false);
        } else
        {
            IPDefS.setEnabled(true);
            portf.setEnabled(true);
            // Blocks the event thread while the server loop finishes, which can take up to about
            // one accept timeout.
            server.stop();
            SRun.setText("Run Server");
        }
    }//GEN-LAST:event_SRunActionPerformed

    /**
     * Pressing Enter in the field does nothing; the text is read only when the server starts.
     */
    private void portfActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_portfActionPerformed
    {//GEN-HEADEREND:event_portfActionPerformed
    }//GEN-LAST:event_portfActionPerformed

    private void IPDefSActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_IPDefSActionPerformed
    {//GEN-HEADEREND:event_IPDefSActionPerformed
        // Ticking forces port 8081 and locks editing; unticking only unlocks the field, since the
        // port is read again on start.
        if (IPDefS.isSelected())
        {
            portf.setEditable(false);
            port = 8081;
        } else
        {

            portf.setEditable(true);
        }
    }//GEN-LAST:event_IPDefSActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        // Builds the window through the constructor that ignores its arguments, so no launching
        // window is hidden and port stays 0 until a start.
        java.awt.EventQueue.invokeLater(new Runnable()
        {

            public void run()
            {
                XServer dialog = new XServer(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter()
                {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e)
                    {
                        // Exits outright on close, the same as the frame's EXIT_ON_CLOSE.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox IPDefS;
    private javax.swing.JToggleButton SRun;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea listArea;
    private javax.swing.JTextField portf;
    // End of variables declaration//GEN-END:variables
}
