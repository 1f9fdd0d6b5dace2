package POSDataObjects;

public class CompanySetupInfo {
}
