/*
 * Checks that a port text Integer.parseInt rejects shows a "Port cannot be opened!" dialog. press
 * edits the port field and clicks a button by its label on the event thread, find walks the
 * component tree, and dialogs counts visible dialogs with that title.
 */
package dalsazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A port that is not a number shows "Port cannot be opened!" in both windows and starts nothing.
 */
public class PortDialogTest
{

    /**
     * Depth-first search over every descendant of c (not c itself), collecting those of the given
     * type.
     */
    private static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found)
    {
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child))
            {
                found.add(type.cast(child));
            }
            if (child instanceof Container)
            {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    private static void press(Window window, String button, String port) throws Exception
    {
        SwingUtilities.invokeAndWait(() ->
        {
            for (JTextField field : find(window, JTextField.class, new ArrayList<JTextField>()))
            {
                // The port field is located by its default text, so this works only while the
                // field still holds "8081".
                if (field.getText().equals("8081"))
                {
                    field.setText(port);
                }
            }
            for (AbstractButton b : find(window, AbstractButton.class, new ArrayList<AbstractButton>()))
            {
                if (b.getText().equals(button))
                {
                    // doClick runs the listener synchronously inside invokeAndWait, so any dialog
                    // already exists when press returns.
                    b.doClick();
                }
            }
        });
    }

    private static int dialogs(Window owner)
    {
        int count = 0;
        for (Window w : Window.getWindows())
        {
            // A null owner counts matching dialogs of any owner; otherwise only those owned by the
            // given window.
            if (w instanceof Dialog && w.isVisible() && ((Dialog) w).getTitle().equals("Port cannot be opened!")
                    && (owner == null || w.getOwner() == owner))
            {
                count++;
            }
        }
        return count;
    }

    @Test
    public void portThatIsNotANumberShowsDialog() throws Exception
    {
        XServer server = new XServer(null, true);
        press(server, "Run Server", "");
        assertEquals(1, dialogs(null));
        // No server is started after the dialog.
        assertFalse(find(server, JToggleButton.class, new ArrayList<JToggleButton>()).get(0).isSelected());
        server.dispose();

        Main main = new Main();
        press(main, "Connect", "x");
        press(main, "Server", "x");
        // Two dialogs owned by main: "x" fails parseInt in both the Connect and the Server
        // handler, and the owner filter leaves out the earlier server window's dialog.
        assertEquals(2, dialogs(main));
        main.dispose();
    }
}
