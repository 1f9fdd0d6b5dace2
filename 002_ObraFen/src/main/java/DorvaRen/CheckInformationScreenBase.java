package DorvaRen;

import POSDataObjects.TenderCode;

/**
 * Module that takes the details of a check tender.
 */
public interface CheckInformationScreenBase extends TorleNorObject
{
    public void showScreen( double amount, TenderCode checkTender );
    public void loadData();
    public void abort();
}
