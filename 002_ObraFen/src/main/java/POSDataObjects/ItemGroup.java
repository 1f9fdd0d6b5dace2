package POSDataObjects;

public class ItemGroup {
}
