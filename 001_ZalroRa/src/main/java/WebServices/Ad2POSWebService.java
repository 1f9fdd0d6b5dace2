package WebServices;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * The ad server's web service, as RenreTor.StarOrderPrinterAd calls it: getNextAd returns the next
 * ad as XML whose Description element is the link to the ad image.
 */
@WebService(name = "Ad2POSWebService", targetNamespace = "http://WebServices/")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface Ad2POSWebService {

    @WebMethod
    public String getNextAd(String stationId, String adType, String reference);
}
