/*
 * Keeps the latest company and contact search results together with the company name and contact
 * name currently entered. From these it derives the matching company's id, lead name and lead
 * email, and the matching contact's emails. Each setter re-runs the lookup, so a list and its name
 * can be set in either order. Lookups use exact, case-sensitive name equality. When several
 * entries share a name, the last one wins; no match, or no list, leaves empty strings and an empty
 * email array.
 */
package com.telriren.common.adapter.autocomplete;

import com.telriren.api.datamodel.CompanyDatamodel;
import com.telriren.api.datamodel.ContactDatamodel;
import com.telriren.api.datamodel.ContactEmailDatamodel;

public class CompaniesInfoProvider {
    private CompanyDatamodel[] mCompanies;
    private ContactDatamodel[] mContacts;
    
    private String mCompany = "";
    private String mCompanyId = "";
    private String mCompanyLeadName = "";
    private String mCompanyLeadEmail = "";
    
    private String mContactName = "";
    private ContactEmailDatamodel[] mEmails = new ContactEmailDatamodel[0];
    
    public String getCompany() {
        return mCompany;
    }
    
    public String getCompanyId() {
        return mCompanyId;
    }
    
    public String getCompanyLeadEmail() {
        return mCompanyLeadEmail;
    }
    
    public String getCompanyLeadName() {
        return mCompanyLeadName;
    }
    
    public ContactEmailDatamodel[] getContactEmails() {
        return mEmails;
    }
    
    public void setCompanies(CompanyDatamodel[] companies) {
        mCompanies = companies;
        setCompany(mCompany);
    }
    
    /**
     * A null name is stored as the empty string, so getCompany never returns null.
     */
    public void setCompany(String company) {
        mCompany = company;
        if (mCompany == null) {
            mCompany = "";
        }
        
        if (mCompanies != null) {
            mCompanyId = "";
            mCompanyLeadName = "";
            mCompanyLeadEmail = "";
            // The loop does not stop at a match, so a later company with the same name overrides
            // earlier ones.
            for (CompanyDatamodel company2 : mCompanies) {
                if (mCompany.equals(company2.name)) {
                    mCompanyId = company2.id;
                    mCompanyLeadName = company2.lead_name;
                    mCompanyLeadEmail = company2.lead_email;
                }
            }
        } else {
            mCompanyId = "";
            mCompanyLeadName = "";
            mCompanyLeadEmail = "";
        }
    }
    
    public void setContactName(String contactName) {
        mContactName = contactName;
        if (mContactName == null) {
            mContactName = "";
        }
        
        if (mContacts != null) {
            mEmails = new ContactEmailDatamodel[0];
            for (ContactDatamodel contact : mContacts) {
                if (mContactName.equals(contact.name)) {
                    // A matching contact without emails yields an empty array, keeping
                    // getContactEmails non-null.
                    if (contact.emails == null) {
                        mEmails = new ContactEmailDatamodel[0];
                     } else {
                        mEmails = contact.emails;
                    }
                }
            }
        } else {
            mEmails = new ContactEmailDatamodel[0];
        }
    }
    
    public void setContacts(ContactDatamodel[] contacts) {
        mContacts = contacts;
        setContactName(mContactName);
    }
}
