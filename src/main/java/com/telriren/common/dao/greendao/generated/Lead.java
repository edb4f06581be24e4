/*
 * Holds one lead record as plain mutable fields, each with a getter and a setter, and carries no
 * behaviour beyond storing and returning values. A caller builds it empty, with only the id, or
 * with every value at once, and then reads or changes it through the accessors. No value is
 * checked or converted on the way in, so whatever is passed, including null, comes back unchanged.
 * Unlike Pitch, it keeps no session or DAO reference, so it has no lazy relations and no delete,
 * update or refresh of its own.
 */
package com.telriren.common.dao.greendao.generated;

public class Lead {

    /**
     * Boxed so the key can be null; both the no-argument constructor and the full constructor
     * given null leave it that way.
     */
    private Long id;
    private String lead_vid;
    private String lead_name;
    private String lead_lastname;
    private String lead_firstname;
    private String lead_email;
    private String company;
    private String owner_name;
    private String owner_vid;
    private String title;
    private String industry;
    private String direct_phone;
    private String main_phone;
    private String web_site;
    private String city;
    private String state;
    private String zip;
    private String country;
    private String source;
    private String interested_in;
    /**
     * The three Long times (assigned_on, created, last_view) are stored exactly as given, with no
     * unit or conversion applied here, and null when unset.
     */
    private Long assigned_on;
    private Long created;
    /**
     * Boxed Integer, so null (unknown) stays distinct from 0 employees.
     */
    private Integer num_employees;
    /**
     * Three states: null, true or false; code that unboxes it into a boolean throws
     * NullPointerException while it is null.
     */
    private Boolean editable;
    private Long last_view;
    /**
     * The only primitive field, so it can never be null and reads 0 until set.
     */
    private long userId;

    /**
     * Leaves every reference field null and userId at 0.
     */
    public Lead() {
    }

    /**
     * Sets only the key; all other fields stay null and userId stays 0.
     */
    public Lead(Long id) {
        this.id = id;
    }

    /**
     * Assigns each argument to its field in declaration order; because long runs of String
     * parameters sit side by side, swapping two of them, such as lead_lastname and lead_firstname,
     * still compiles and silently stores each in the wrong field.
     */
    public Lead(Long id, String lead_vid, String lead_name, String lead_lastname, String lead_firstname, String lead_email, String company, String owner_name, String owner_vid, String title, String industry, String direct_phone, String main_phone, String web_site, String city, String state, String zip, String country, String source, String interested_in, Long assigned_on, Long created, Integer num_employees, Boolean editable, Long last_view, long userId) {
        this.id = id;
        this.lead_vid = lead_vid;
        this.lead_name = lead_name;
        this.lead_lastname = lead_lastname;
        this.lead_firstname = lead_firstname;
        this.lead_email = lead_email;
        this.company = company;
        this.owner_name = owner_name;
        this.owner_vid = owner_vid;
        this.title = title;
        this.industry = industry;
        this.direct_phone = direct_phone;
        this.main_phone = main_phone;
        this.web_site = web_site;
        this.city = city;
        this.state = state;
        this.zip = zip;
        this.country = country;
        this.source = source;
        this.interested_in = interested_in;
        this.assigned_on = assigned_on;
        this.created = created;
        this.num_employees = num_employees;
        this.editable = editable;
        this.last_view = last_view;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLead_vid() {
        return lead_vid;
    }

    public void setLead_vid(String lead_vid) {
        this.lead_vid = lead_vid;
    }

    public String getLead_name() {
        return lead_name;
    }

    public void setLead_name(String lead_name) {
        this.lead_name = lead_name;
    }

    public String getLead_lastname() {
        return lead_lastname;
    }

    public void setLead_lastname(String lead_lastname) {
        this.lead_lastname = lead_lastname;
    }

    public String getLead_firstname() {
        return lead_firstname;
    }

    public void setLead_firstname(String lead_firstname) {
        this.lead_firstname = lead_firstname;
    }

    public String getLead_email() {
        return lead_email;
    }

    public void setLead_email(String lead_email) {
        this.lead_email = lead_email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getOwner_vid() {
        return owner_vid;
    }

    public void setOwner_vid(String owner_vid) {
        this.owner_vid = owner_vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getDirect_phone() {
        return direct_phone;
    }

    public void setDirect_phone(String direct_phone) {
        this.direct_phone = direct_phone;
    }

    public String getMain_phone() {
        return main_phone;
    }

    public void setMain_phone(String main_phone) {
        this.main_phone = main_phone;
    }

    public String getWeb_site() {
        return web_site;
    }

    public void setWeb_site(String web_site) {
        this.web_site = web_site;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getInterested_in() {
        return interested_in;
    }

    public void setInterested_in(String interested_in) {
        this.interested_in = interested_in;
    }

    public Long getAssigned_on() {
        return assigned_on;
    }

    public void setAssigned_on(Long assigned_on) {
        this.assigned_on = assigned_on;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public Integer getNum_employees() {
        return num_employees;
    }

    public void setNum_employees(Integer num_employees) {
        this.num_employees = num_employees;
    }

    /**
     * Returns the boxed value as stored, so a test such as if (lead.getEditable()) throws
     * NullPointerException on a lead whose editable was never set.
     */
    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public Long getLast_view() {
        return last_view;
    }

    public void setLast_view(Long last_view) {
        this.last_view = last_view;
    }

    /**
     * Returns 0 for a lead built without a userId, since the field cannot hold null.
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
