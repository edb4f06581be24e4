/*
 * Loads device contacts and sorts contacts by the pinyin spelling of their names.
 * loadLocalContacts walks every contact row and runs one phone query and one email query per
 * contact. It keeps only contacts with at least one email, and saveLocalContacts hands that list
 * to the content provider. getContacts instead reads contacts back from the provider and sorts
 * them with compare, which turns each name into pinyin through getPingYin and orders the results
 * with a Chinese-locale Collator.
 */
package com.telriren.mail.chipsrecipient;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.telriren.mail.provider.SDContacts;
import com.telriren.mail.provider.SeedMailContentProvider;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CompareContacts implements Comparator<SDContacts> {

	public static  Cursor doQuery(ContentResolver resolver) {
        // Returns email rows with the Queries.EMAIL projection, sorted by display name; the caller
        // must close the cursor, and ContentResolver.query may return null.
        return resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, Queries.EMAIL.getProjection(), null,
				null, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);
    }
	public static List<SDContacts> getContacts(Context context) {
		List<SDContacts> result = SeedMailContentProvider.getInstant().getContactsFromSD_simple(context);
    	if(result!=null){
    		// A null result from the provider is passed back as null without sorting.
    		Collections.sort(result, new CompareContacts());
    	}
		return result;
	}

	/**
	 * Orders contacts by the pinyin form of their display names.
	 */
	@Override
	public int compare(SDContacts left, SDContacts right) {
		Collator c = Collator.getInstance(Locale.CHINA);
		String string1 = getPingYin(left.getFileAs());
		String string2 = getPingYin(right.getFileAs());
        return c.compare(string1, string2);
	}
	
	/**
	 * Converts Chinese characters to lowercase pinyin without tones; other
	 * characters are kept as they are.
	 */
    public static String getPingYin(String src) {  
        // A contact without a name is filed under "#", as names starting with a digit are.
        if (src == null || src.trim().isEmpty()) {
            return "#";
        }
        char[] chars = null;  
        chars = src.trim().toCharArray();  
        String[] pinyinArray = new String[chars.length];  
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();  
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);  
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);  
        format.setVCharType(HanyuPinyinVCharType.WITH_V);  
        String result = "";  
        int length = chars.length;  
        try {  
            for (int i = 0; i < length; i++) {  
                // Only characters from U+4E00 to U+9FA5 are converted, and other characters pass
                // through unchanged; for example "王 Li" becomes "wang Li", since lowercase applies
                // only to the pinyin output.
                if (java.lang.Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+")) {  
                    pinyinArray = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);  
                    // When a character has several readings, the first one is used, which may not
                    // be the reading the name uses.
                    result += pinyinArray[0];  
                } else  
                    result += java.lang.Character.toString(chars[i]);  
            }  
            return result;  
        } catch (BadHanyuPinyinOutputFormatCombination e1) {  
            e1.printStackTrace();  
        }  
        return result;  
    }  

	public static synchronized List<SDContacts> loadLocalContacts(Context ctx){
		List<SDContacts> contacts = new ArrayList<SDContacts>();
		Cursor cursor = ctx.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null); 
		if (cursor == null) {
			return contacts;
		}
		int nameIndex = 0, phoneIndex = 0, idIndex = 0;
		// Column indexes are looked up only when there are rows; with none, the loop never runs,
		// so the default 0 is never read.
		if(cursor.getCount() > 0){
			idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		}
		while(cursor.moveToNext()){
			SDContacts sdcontactitem = new SDContacts();
			String id = cursor.getString(idIndex);
			String name_ = cursor.getString(nameIndex);
			sdcontactitem.setFileAs(name_); 
			int phoneCount = 0;
			// The contact id is joined into the selection string, which costs one phone query and
			// one email query for each contact.
			Cursor phone_ = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,  
					null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
			if(phone_.getCount() > 0){
				phoneIndex = phone_.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER); 
			}
			while(phone_.moveToNext()){
				String number = phone_.getString(phoneIndex);
				// The first number becomes the mobile number and the second the car number; any
				// further numbers are ignored.
				if(phoneCount==0){
					sdcontactitem.setMobile_telephone_number(number);
					phoneCount = 1;
				}else if(phoneCount==1){
					sdcontactitem.setCar_telephone_number(number);
					phoneCount = 2;
				}
			}
			try{
				phone_.close();
			}catch (Exception e) {
				e.printStackTrace();
			}
			boolean hasEmail = false;
			int emailIndex = 0;
			String lastEmail = "";
			Cursor email = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,  
					null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + id, null, null); 
			if(email.getCount() > 0){
				emailIndex = email.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA); 
			}
			ArrayList<SDContacts.EmailRow> emailRows = new ArrayList<SDContacts.EmailRow>();
			while (email.moveToNext()){   
				String emailAddress = email.getString(emailIndex);
					// Skip consecutive duplicate addresses
					if(!lastEmail.equals(emailAddress)){
						SDContacts.EmailRow currentEmailRow = new SDContacts.EmailRow();
						currentEmailRow.email = emailAddress;
						emailRows.add(currentEmailRow);
						sdcontactitem.setEmails(emailRows);
					}
					// Only adjacent repeats are caught, so the addresses a, b, a keep all three
					// rows.
					lastEmail = emailAddress;
					// This is set even for a skipped duplicate, so any contact with at least one
					// email row is added to the result.
					hasEmail = true;
			} 
			try{
				email.close();
			}catch (Exception e) {
				e.printStackTrace();
			}
			if(hasEmail==true){
				contacts.add(sdcontactitem);
			}
		}
		cursor.close();
		return contacts;
	}
	
	
	public static void saveLocalContacts(Context ctx) {
		List<SDContacts> contacts =loadLocalContacts(ctx);
		SeedMailContentProvider.getInstant().saveContactsToSDContacts(ctx, contacts, 0L);
	}

}
