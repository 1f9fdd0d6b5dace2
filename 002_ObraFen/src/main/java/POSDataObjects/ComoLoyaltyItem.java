package POSDataObjects;

public class ComoLoyaltyItem {
}
