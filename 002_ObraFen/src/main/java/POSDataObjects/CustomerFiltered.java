package POSDataObjects;

public class CustomerFiltered {
}
