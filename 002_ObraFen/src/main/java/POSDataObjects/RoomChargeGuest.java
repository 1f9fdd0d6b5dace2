package POSDataObjects;

public class RoomChargeGuest {
}
