package POSDataObjects;

public class Item {
}
