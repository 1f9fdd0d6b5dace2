package POSDataObjects;

public class ComoClubMember {
}
