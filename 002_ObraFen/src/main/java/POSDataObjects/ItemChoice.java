package POSDataObjects;

public class ItemChoice {
}
