package DorvaRen;

import java.util.Vector;
import POSDataObjects.ComoClubMember;

/**
 * Module that lists a loyalty member's gifts to redeem.
 */
public interface ComoSelectGiftsScreenBase extends TorleNorObject
{
    public void setMember( ComoClubMember comoMember );
    public void setBenefits( Vector benefitItems );
}
