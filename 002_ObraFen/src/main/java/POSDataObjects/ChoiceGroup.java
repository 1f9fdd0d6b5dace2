package POSDataObjects;

public class ChoiceGroup {
}
