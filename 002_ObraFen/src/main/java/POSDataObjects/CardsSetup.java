package POSDataObjects;

public class CardsSetup {
}
