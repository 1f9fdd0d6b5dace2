package POSDataObjects;

public class Customer {
}
