package POSDataObjects;

public class FlexGroupDetail {
}
