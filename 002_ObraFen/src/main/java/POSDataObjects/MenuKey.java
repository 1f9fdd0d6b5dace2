package POSDataObjects;

public class MenuKey {
}
