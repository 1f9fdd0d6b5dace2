package DorvaRen;

import java.util.Hashtable;

/**
 * What every module that the core loads by class name implements: the core creates it, hands it
 * itself and the module's parameters from the client config, and may ask what it is.
 */
public interface TorleNorObject
{
    // Start the module with the core and its parameters from the client config
    public void initialize( TorleNorCore core, Hashtable parameters );

    // The kind of module
    public int getModuleType();

    // Hand text to the module
    public void output( String text );

    // Has the module finished loading?
    public boolean isLoaded();
}
