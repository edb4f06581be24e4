package com.telriren.mail.utils;

/**
 * Holds one filtered advertising address row; the field comments give each column's type.
 */
public class AdvertFilterMail {

	private long address_accountkey;// 类型：LONG，//广告邮件所属的邮箱
	private long address_mailboxkey;// 类型：LONG，//广告邮件所属的邮箱文件夹
	private String filter_address;// 类型：TEXT，//被过滤的邮箱地址
	private String address_type;// 类型：TEXT，//广告地址类型
	private String address_where;// 类型：TEXT，//该地址通过什么方式过滤掉的
	private String extension1;// 类型：TEXT，//扩展
	private String extension2;// 类型：TEXT，//扩展
	private int extension3;// 类型：INT，//扩展
	
	public long getAddress_accountkey() {
		return address_accountkey;
	}

	public long getAddress_mailboxkey() {
		return address_mailboxkey;
	}

	public String getAddress_type() {
		return address_type;
	}
	
	public String getAddress_where() {
		return address_where;
	}

	/**
	 * Replaces null with "" and keeps it, so getExtension1 and getExtension2 never return null.
	 * The other String getters can.
	 */
	public String getExtension1() {
		if (extension1 == null)
			extension1 = "";
		return extension1;
	}

	public String getExtension2() {
		if (extension2 == null)
			extension2 = "";
		return extension2;
	}

	public int getExtension3() {
		return extension3;
	}

	public String getFilter_address() {
		return filter_address;
	}

	public void setAddress_accountkey(long address_accountkey) {
		this.address_accountkey = address_accountkey;
	}

	public void setAddress_mailboxkey(long address_mailboxkey) {
		this.address_mailboxkey = address_mailboxkey;
	}

	public void setAddress_type(String address_type) {
		this.address_type = address_type;
	}
	
	public void setAddress_where(String address_where) {
		this.address_where = address_where;
	}

	public void setExtension1(String extension1) {
		this.extension1 = extension1;
	}

	public void setExtension2(String extension2) {
		this.extension2 = extension2;
	}

	public void setExtension3(int extension3) {
		this.extension3 = extension3;
	}

	public void setFilter_address(String filter_address) {
		this.filter_address = filter_address;
	}

}
