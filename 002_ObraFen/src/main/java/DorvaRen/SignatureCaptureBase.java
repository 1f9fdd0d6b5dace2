package DorvaRen;

/**
 * Module that captures the customer's signature.
 */
public interface SignatureCaptureBase extends TorleNorObject
{
    public void showScreen();
}
