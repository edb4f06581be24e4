package com.telriren.mail.provider;

import java.util.ArrayList;

/**
 * One contact of the SdContacts table, with the fields of an Exchange contact. Local contacts
 * have account key "0"; the picture is a base64 image. The addresses, the business and personal
 * parts and the email list are never null, so a contact built with only a name and an email can
 * be stored as it is.
 */
public class SDContacts {

	public static class Address {
		public String city;
		public String country;
		public String code;
		public String state;
		public String street;
	}

	public static class EasBusiness {
		public String customerId;
		public String governmentId;
		public String accountName;
	}

	public static class EasPersonal {
		public String anniversary;
	}

	public static class EmailRow {
		public String email;
		public String displayName;
	}

	public static class ImRow {
		public String im;
	}

	public static class PhoneRow {
		public String phone;
		public int type;
	}

	private long id;
	private String prefix;
	private String lastName;
	private String middleName;
	private String firstName;
	private String suffix;
	private String fileAs;
	private String nickName;
	private String department;
	private String title;
	private String officeLocation;
	private String companyName;
	private String yomiFirstName;
	private String yomiLastName;
	private String yomiCompanyName;
	private String manager_name;
	private String assistant_name;
	private String spouse;
	private String birthday;
	private String webpage;
	private String notsBody;
	private String mobile_telephone_number;
	private String car_telephone_number;
	private String radio_telephone_number;
	private String pager_number;
	private String assistant_telephone_number;
	private String fax_home;
	private String mms;
	private String fax_work;
	private String company_main;
	private String account_key;
	private String picture;
	private Address home = new Address();
	private Address work = new Address();
	private Address other = new Address();
	private EasBusiness business = new EasBusiness();
	private EasPersonal personal = new EasPersonal();
	private ArrayList<String> children;
	private ArrayList<EmailRow> emails = new ArrayList<EmailRow>();
	private ArrayList<ImRow> ims;
	private ArrayList<PhoneRow> homePhones;
	private ArrayList<PhoneRow> workPhones;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getFileAs() {
		return fileAs;
	}

	public void setFileAs(String fileAs) {
		this.fileAs = fileAs;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOfficeLocation() {
		return officeLocation;
	}

	public void setOfficeLocation(String officeLocation) {
		this.officeLocation = officeLocation;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setYomiFirstName(String yomiFirstName) {
		this.yomiFirstName = yomiFirstName;
	}

	public void setYomiLastName(String yomiLastName) {
		this.yomiLastName = yomiLastName;
	}

	public void setYomiCompanyName(String yomiCompanyName) {
		this.yomiCompanyName = yomiCompanyName;
	}

	public String getManager_name() {
		return manager_name;
	}

	public void setManager_name(String manager_name) {
		this.manager_name = manager_name;
	}

	public String getAssistant_name() {
		return assistant_name;
	}

	public void setAssistant_name(String assistant_name) {
		this.assistant_name = assistant_name;
	}

	public String getSpouse() {
		return spouse;
	}

	public void setSpouse(String spouse) {
		this.spouse = spouse;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getWebpage() {
		return webpage;
	}

	public void setWebpage(String webpage) {
		this.webpage = webpage;
	}

	public String getNotsBody() {
		return notsBody;
	}

	public void setNotsBody(String notsBody) {
		this.notsBody = notsBody;
	}

	public String getMobile_telephone_number() {
		return mobile_telephone_number;
	}

	public void setMobile_telephone_number(String mobile_telephone_number) {
		this.mobile_telephone_number = mobile_telephone_number;
	}

	public String getCar_telephone_number() {
		return car_telephone_number;
	}

	public void setCar_telephone_number(String car_telephone_number) {
		this.car_telephone_number = car_telephone_number;
	}

	public String getRadio_telephone_number() {
		return radio_telephone_number;
	}

	public void setRadio_telephone_number(String radio_telephone_number) {
		this.radio_telephone_number = radio_telephone_number;
	}

	public String getPager_number() {
		return pager_number;
	}

	public void setPager_number(String pager_number) {
		this.pager_number = pager_number;
	}

	public String getAssistant_telephone_number() {
		return assistant_telephone_number;
	}

	public void setAssistant_telephone_number(String assistant_telephone_number) {
		this.assistant_telephone_number = assistant_telephone_number;
	}

	public String getFax_home() {
		return fax_home;
	}

	public void setFax_home(String fax_home) {
		this.fax_home = fax_home;
	}

	public String getMms() {
		return mms;
	}

	public void setMms(String mms) {
		this.mms = mms;
	}

	public String getFax_work() {
		return fax_work;
	}

	public void setFax_work(String fax_work) {
		this.fax_work = fax_work;
	}

	public String getCompany_main() {
		return company_main;
	}

	public void setCompany_main(String company_main) {
		this.company_main = company_main;
	}

	public String getAccount_key() {
		return account_key;
	}

	public void setAccount_key(String account_key) {
		this.account_key = account_key;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public Address getHome() {
		return home;
	}

	public void setHome(Address home) {
		this.home = home;
	}

	public Address getWork() {
		return work;
	}

	public void setWork(Address work) {
		this.work = work;
	}

	public Address getOther() {
		return other;
	}

	public void setOther(Address other) {
		this.other = other;
	}

	public EasBusiness getBusiness() {
		return business;
	}

	public void setBusiness(EasBusiness business) {
		this.business = business;
	}

	public EasPersonal getPersonal() {
		return personal;
	}

	public void setPersonal(EasPersonal personal) {
		this.personal = personal;
	}

	public ArrayList<String> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<String> children) {
		this.children = children;
	}

	public ArrayList<EmailRow> getEmails() {
		return emails;
	}

	public void setEmails(ArrayList<EmailRow> emails) {
		this.emails = emails;
	}

	public ArrayList<ImRow> getIms() {
		return ims;
	}

	public void setIms(ArrayList<ImRow> ims) {
		this.ims = ims;
	}

	public ArrayList<PhoneRow> getHomePhones() {
		return homePhones;
	}

	public void setHomePhones(ArrayList<PhoneRow> homePhones) {
		this.homePhones = homePhones;
	}

	public ArrayList<PhoneRow> getWorkPhones() {
		return workPhones;
	}

	public void setWorkPhones(ArrayList<PhoneRow> workPhones) {
		this.workPhones = workPhones;
	}
}
