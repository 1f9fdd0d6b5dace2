package POSDataObjects;

public class EConduitTerminal {
}
