package com.fenmemex.dmclient.api;

/**
 *<p>
 * Define an object initialized the information of Users having Roles on a Dimensions Object.
 * </p>
 */
public class UserRoleCapability
{
    private String userName;
    private String fullUserName;
    private String role;
    private String origin;
    private String capability;
    private String site;
    private String phone;
    private String department;

    /**
     * Constructor, initializing all fields to empty strings
     */
    public UserRoleCapability(){
        // Fields start as empty strings so toString and getters never show null for a
        // default-built instance.
        userName = "";
        fullUserName = "";
        role = "";
        origin = "";
        capability = "";
        site = "";
        phone = "";
        department = "";
    }

    /**
     * Constructor
     * @param userName userName
     * @param fullUserName fullUserName
     * @param role role
     * @param capability capability
     */
    public UserRoleCapability(String userName, String fullUserName, String role, String capability){
        // This constructor leaves origin, site, phone and department null, unlike the no-argument
        // constructor.
        this.userName    = userName;
        this.fullUserName= fullUserName;
        this.role        = role;

        // Capability must be exactly "P", "S" or "L", case-sensitive; a null capability throws
        // NullPointerException instead of IllegalArgumentException.
        if(capability.equals("P") ||
           capability.equals("S") ||
           capability.equals("L"))
            this.capability  = capability;
        else
            throw new IllegalArgumentException("Capability can only be one of the following: \"P\", \"S\", \"L\"");
    }

    /**
     * Set userName
     * @param userName userName
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Set fullUserName
     * @param fullUserName fullUserName
     */
    public void setFullUserName(String fullUserName) {
        this.fullUserName = fullUserName;
    }

    /**
     * Set role
     * @param role role
     */
    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Set origin
     * @param origin origin
     */
    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * Set capability
     * @param capability capability
     */
    public void setCapability(String capability) {
        // Same rule as the constructor; on rejection the previous capability is kept unchanged.
        if(capability.equals("P") ||
           capability.equals("S") ||
           capability.equals("L"))
            this.capability = capability;
        else
            throw new IllegalArgumentException("Capability can only be one of the following: \"P\", \"S\", \"L\"");
    }

    /**
     * Set site
     * @param site site
     */
    public void setSite(String site) {
        this.site = site;
    }

    /**
     * Set phone
     * @param phone phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Set department
     * @param department department
     */
    public void setDepartment(String department) {
        this.department = department;
    }

    /**
     * Get userName
     * @return String
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Get Full username
     * @return String
     */
    public String getFullUserName() {
        return fullUserName;
    }

    /**
     * Get Role
     * @return String
     */
    public String getRole() {
        return role;
    }
    
    /**
     * Getter for origin
     * @return String
     */
     public String getOrigin() {
        return origin;
    }

    /**
     * Get capability
     * @return String
     */
    public String getCapability() {
        return capability;
    }

    /**
     * Get site
     * @return String
     */
    public String getSite() {
        return site;
    }

    /**
     * Get phone
     * @return String
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Get department
     * @return String
     */
    public String getDepartment() {
        return department;
    }

    /**
     *  Method toString().
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Site, phone and department are left out; example output: "UserRoleCapability [jsmith,
        // John Smith, DEV, , P]".
        sb.append("UserRoleCapability ").append("[");
        sb.append(userName).append(", ");
        sb.append(fullUserName).append(", ");
        sb.append(role).append(", ");
        sb.append(origin).append(", ");
        sb.append(capability).append("]");
        return sb.toString();
    }
}
