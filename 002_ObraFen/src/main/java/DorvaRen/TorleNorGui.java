package DorvaRen;

import ObraFen.POSSocketConnector;

import java.util.Hashtable;

/**
 * The GUI side of the core and of the screens: a LoadDataWorker calls loadData on it off the
 * event thread while a working screen is up.
 */
public interface TorleNorGui
{
    // Do the pending load
    public void loadData();

    public void displayScreen();

    public void abort();

    public void setSocketConnector( POSSocketConnector connector );

    public void setLiteralsTable( Hashtable table );
}
