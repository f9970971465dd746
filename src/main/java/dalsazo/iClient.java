/*
 * Callbacks Send uses for state text, list refreshes and block progress.
 */
package dalsazo;

public interface iClient
{
    public void status(String stav);
    public void aktualizace();
    public void UpdatePG(FileCore soubor);
}
