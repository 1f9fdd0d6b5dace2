package DorvaRen;

import java.util.Vector;

/**
 * Rounds cash change and cash tenders where the smallest coin is not a cent.
 */
public interface ChangeRounder
{
    public double roundChange( double change );
    public void roundCashTenders( Vector tendering );
    public double getRoundedAmount( double amount );
    public boolean isZeroBalance( double balance );
}
