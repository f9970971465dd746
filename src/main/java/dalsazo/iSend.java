package dalsazo;

/**
 * What the window may ask of a Send: a file to send, and the state string.
 */
public interface iSend
{
    public void setFile(FileCore soubor);
    public void status(String stav);
}
