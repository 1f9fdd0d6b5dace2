package POSDataObjects;

public class Table {
}
