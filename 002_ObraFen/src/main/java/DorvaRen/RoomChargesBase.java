package DorvaRen;

/**
 * Module that charges an amount to a hotel room.
 */
public interface RoomChargesBase extends TorleNorObject
{
    public void showScreen( double amount );
}
