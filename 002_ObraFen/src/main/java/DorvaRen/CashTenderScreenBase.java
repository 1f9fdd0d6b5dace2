package DorvaRen;

/**
 * Cash tender screen module.
 */
public interface CashTenderScreenBase extends TorleNorObject
{
    // Show the screen with the amount due
    public void showScreen( String amountDue );
}
