package DorvaRen;

import java.util.ArrayList;
import POSDataObjects.Customer;

/**
 * Module that shows a customer's past transactions.
 */
public interface CustomerHistoryBase extends TorleNorObject, TorleNorGui
{
    public void setCustomer( Customer customer );
    public void setTransactions( ArrayList transactions );
}
