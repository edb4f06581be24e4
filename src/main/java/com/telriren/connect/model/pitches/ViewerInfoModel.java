/*
 * Turns one viewer record and its pitch into strings, numbers and flags for a viewer info screen.
 * Each hasX check decides whether its getter returns the field or a fallback. Getters read fields
 * at call time, so after setViewer every later result reflects the new viewer, and observers are
 * told to refresh. Phone numbers come from the phones array when it holds a usable entry, and from
 * primaryphone otherwise.
 */
package com.telriren.connect.model.pitches;

import android.text.TextUtils;

import com.telriren.api.datamodel.PhoneDatamodel;
import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.ViewerDatamodel;
import com.telriren.api.datamodel.WhoIsDatamodel;
import com.telriren.common.appstate.Registry;
import com.telriren.common.model.infra.ObservableModel;
import com.telriren.connect.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Display values for one viewer of a pitch. Most getters return "" or 0 instead of null for absent
 * fields; a viewer without whois reads as an empty whois, and a missing coordinate as 0.
 */
public class ViewerInfoModel extends ObservableModel {

    private final PitchDatamodel mPitch;

    private ViewerDatamodel mViewer;

    /**
     * Rejecting null here lets every getter dereference the pitch and viewer directly.
     */
    public ViewerInfoModel(PitchDatamodel pitch, ViewerDatamodel viewer) {
        if (pitch == null) {
            throw new IllegalArgumentException("pitch must not be null");
        }
        if (viewer == null) {
            throw new IllegalArgumentException("viewer must not be null");
        }
        this.mPitch = pitch;
        this.mViewer = viewer;
    }

    /**
     * Keeps only non-null entries with a non-empty number, trimmed. Example: [null, " 5 ", ""]
     * gives ["5"]. A null phones array yields an empty array.
     */
    private String[] getPhoneNumbersFromPhoneArray() {
        if (mViewer.phones != null) {
            List<String> trimmedPhones = new ArrayList<String>();
            for (PhoneDatamodel phone : mViewer.phones) {
                // Skip null or empty entries.
                if (phone != null && !TextUtils.isEmpty(phone.number)) {
                    trimmedPhones.add(phone.number.trim());
                }
            }
            return trimmedPhones.toArray(new String[trimmedPhones.size()]);
        } else {
            return new String[] { };
        }
    }

    public String getAddress() {
        return hasAddress() ? mViewer.address.toString() : "";
    }

    private WhoIsDatamodel whois() {
        // A new empty record is built on every call while whois is null, so no getter dereferences
        // null.
        return mViewer.whois != null ? mViewer.whois : new WhoIsDatamodel();
    }

    public String getAreaCode() {
        return whois().area_code;
    }

    public String getCompany() {
        return mPitch.company;
    }

    public String getDomain() {
        return whois().reverse_domain;
    }

    public String getEmail() {
        return mViewer.primaryemail;
    }

    public String getEmailSubject() {
        return !TextUtils.isEmpty(mPitch.company) ? mPitch.company : "";
    }

    public int getEmployeeCount() {
        return hasEmployeeCount() ? mViewer.num_employees : 0;
    }

    public String getIndustry() {
        return hasIndustry() ? mViewer.industry : "";
    }

    public double getLatitude() {
        // Latitude is boxed; null maps to 0 instead of being unboxed.
        return whois().latitude != null ? whois().latitude : 0;
    }

    public String getLocalTime() {
        if (!TextUtils.isEmpty(mViewer.timezone)) {
            // Formats the viewer's current time as hour, minute and AM/PM in the viewer's time
            // zone; TimeZone.getTimeZone falls back to GMT for an id it doesn't recognise.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm a");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(mViewer.timezone));
            return simpleDateFormat.format(new Date());
        } else {
            return "";
        }
    }

    public String getLocation() {
        // Only an empty city hides the location; region and country codes are passed in as they
        // are.
        if (!TextUtils.isEmpty(whois().city)) {
            return String.format(
                    Registry.sResources.getString(R.string.viewer_info_location_format),
                    whois().city, whois().region_code, whois().country_code);
        } else {
            return "";
        }
    }

    public double getLongitude() {
        return whois().longitude != null ? whois().longitude : 0;
    }

    public String getOrganization() {
        return whois().organization;
    }

    /**
     * Prefers the phones array and falls back to the trimmed primaryphone. The result is an empty
     * array when neither exists.
     */
    public String[] getPhoneNumbers() {
        String[] phones = getPhoneNumbersFromPhoneArray();
        if (phones.length > 0) {
            return phones;
        }

        if (!TextUtils.isEmpty(mViewer.primaryphone)) {
            return new String[] { mViewer.primaryphone.trim() };
        }

        // phones is empty here, so the helper's empty array is returned.
        return phones;
    }

    public String getRecipient() {
        return mViewer.name != null ? mViewer.name : "";
    }

    public String getTitle() {
        return hasTitle() ? mViewer.title : "";
    }

    public String getWebsite() {
        return hasWebsite() ? mViewer.website : "";
    }

    public boolean hasAddress() {
        return mViewer.address != null && !TextUtils.isEmpty(mViewer.address.toString());
    }

    public boolean hasEmail() {
        return !TextUtils.isEmpty(mViewer.primaryemail);
    }

    public boolean hasEmployeeCount() {
        // Null is checked first because num_employees is boxed, and zero also counts as absent, so
        // getEmployeeCount returns 0 for both.
        return mViewer.num_employees != null && mViewer.num_employees != 0;
    }

    public boolean hasIndustry() {
        return !TextUtils.isEmpty(mViewer.industry);
    }

    public boolean hasPhone() {
        // The phone list is rebuilt on every call.
        return getPhoneNumbers().length > 0;
    }

    public boolean hasTitle() {
        return !TextUtils.isEmpty(mViewer.title);
    }

    public boolean hasWebsite() {
        return !TextUtils.isEmpty(mViewer.website);
    }

    public void setViewer(ViewerDatamodel viewer) {
        this.mViewer = viewer;
        // Observers are notified after the swap, so they read the new viewer.
        notifyObservers();
    }
}
