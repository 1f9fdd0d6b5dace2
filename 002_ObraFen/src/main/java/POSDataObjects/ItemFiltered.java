package POSDataObjects;

public class ItemFiltered {
}
