package POSDataObjects;

public class Till {
}
