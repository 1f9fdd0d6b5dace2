package POSDataObjects;

public class ComoBenefit {
}
