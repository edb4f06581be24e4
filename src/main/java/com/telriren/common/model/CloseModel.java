/*
 * Holds the state of a form with a company, free-text notes and a comma-separated viewers list,
 * and saves it to and restores it from a Bundle. The company text lives in the owned
 * CompaniesInfoProvider, not in a field here. Changing the company or the notes notifies
 * observers; changing the viewers text does not.
 */
package com.telriren.common.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.telriren.common.adapter.autocomplete.CompaniesInfoProvider;
import com.telriren.common.model.infra.ObservableModel;

public class CloseModel extends ObservableModel {
    private static String KEY_COMPANY = "closemodel-company";
    private static String KEY_NOTES = "closemodel-notes";
    private static String KEY_VIEWERS = "closemodel-viewers";

    private final CompaniesInfoProvider mCompaniesProvider = new CompaniesInfoProvider();

    private String mNotes = "";
    private String mViewersRaw = "";

    /**
     * Only the company is required; the notes and viewers may be empty.
     */
    public boolean doneButtonEnabled() {
        return !TextUtils.isEmpty(mCompaniesProvider.getCompany());
    }

    public CompaniesInfoProvider getCompaniesInfoProvider() {
        return mCompaniesProvider;
    }

    public String getCompany() {
        return mCompaniesProvider.getCompany();
    }

    public String getCompanyId() {
        return mCompaniesProvider.getCompanyId();
    }

    public String getNotes() {
        return mNotes;
    }

    /**
     * Surrounding whitespace is trimmed, but spaces after commas are kept, so "a, b" yields "a"
     * and " b"; an empty string yields an empty array.
     */
    public String[] getViewers() {
        return TextUtils.split(mViewersRaw.trim(), ",");
    }

    /**
     * Missing keys restore as empty strings rather than null, so no restored value is null; a null
     * Bundle leaves the current state untouched.
     */
    public void restoreInstanceState(Bundle args) {
        if (args != null) {
            String company = args.getString(KEY_COMPANY);
            if (company == null) {
                mCompaniesProvider.setCompany("");
            } else {
                mCompaniesProvider.setCompany(company);
            }

            mNotes = args.getString(KEY_NOTES);
            if (mNotes == null) {
                mNotes = "";
            }

            mViewersRaw = args.getString(KEY_VIEWERS);
            if (mViewersRaw == null) {
                mViewersRaw = "";
            }
        }
    }

    public void saveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString(KEY_COMPANY, mCompaniesProvider.getCompany());
            outState.putString(KEY_NOTES, mNotes);
            outState.putString(KEY_VIEWERS, mViewersRaw);
        }
    }

    public void setCompany(String text) {
        mCompaniesProvider.setCompany(text);
        notifyObservers();
    }

    public void setNotes(String notes) {
        mNotes = notes;
        notifyObservers();
    }

    public void setViewersText(String viewersText) {
        mViewersRaw = viewersText;
    }
}
