package POSDataObjects;

public class Company {
}
