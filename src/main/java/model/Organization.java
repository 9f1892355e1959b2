/*
 * Holds a contact's organization as seven independent strings plus the Metadata of its stored row.
 * Nothing here links the strings or checks them against each other.
 */
package model;

/** A contact's organization; every field may be null. */
public final class Organization {
    public final String name;
    public final String jobTitle;
    public final String departmentName;
    public final String phoneticName;
    public final String jobDescription;
    public final String symbol;
    public final String officeLocation;
    public final Metadata metadata;

    /**
     * All seven strings share one type and are matched by position alone, so swapped arguments
     * still compile and land in the wrong fields.
     */
    public Organization(String name, String jobTitle, String departmentName, String phoneticName, String jobDescription, String symbol, String officeLocation, Metadata metadata) {
        this.name = name;
        this.jobTitle = jobTitle;
        this.departmentName = departmentName;
        this.phoneticName = phoneticName;
        this.jobDescription = jobDescription;
        this.symbol = symbol;
        this.officeLocation = officeLocation;
        this.metadata = metadata;
    }
}
