/*
 * Stand-in for the outside email library's com.android.emailcommon.utility.AttachmentUtilities
 * (no registry serves it): an attachment is addressed by its EmailProvider row, whose contentUri
 * names the file that holds its data once loaded.
 */
package com.android.emailcommon.utility;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.android.emailcommon.provider.EmailContent;

public final class AttachmentUtilities {

    public static Uri getAttachmentUri(long accountId, long attachmentId) {
        return ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, attachmentId);
    }

    /** The Uri of the attachment's data, or the given Uri while it has none. */
    public static Uri resolveAttachmentIdToContentUri(ContentResolver resolver, Uri attachmentUri) {
        Cursor c = resolver.query(attachmentUri, new String[] {"contentUri"}, null, null, null);
        try {
            if (c.moveToFirst() && c.getString(0) != null) {
                return Uri.parse(c.getString(0));
            }
            return attachmentUri;
        } finally {
            c.close();
        }
    }
}
