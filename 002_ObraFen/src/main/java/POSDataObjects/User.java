package POSDataObjects;

public class User {
}
