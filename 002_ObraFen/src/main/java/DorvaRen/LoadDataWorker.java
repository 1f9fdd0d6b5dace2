package DorvaRen;

/**
 * Runs the caller's pending load (loadData) on its own thread, so the caller can show a working
 * screen meanwhile.
 */
public class LoadDataWorker extends Thread
{
    private TorleNorGui caller = null;

    public void setCaller( TorleNorGui caller )
    {
        this.caller = caller;
    }

    public void run()
    {
        if ( caller != null )
        {
            caller.loadData();
        }
    }
}
