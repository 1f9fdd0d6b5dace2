package DorvaRen;

/**
 * Combined scale and scanner module.
 */
public interface ScaleScannerBase extends ScaleModuleBase
{
    public void closePort();
}
