package POSDataObjects;

public class PricingSetup {
}
