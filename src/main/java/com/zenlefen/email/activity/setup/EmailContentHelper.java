/*
 * Builds a table from file extension to the drawable resource id of an attachment icon, so a
 * caller can pick an icon by looking up an attachment's extension.
 */
package com.zenlefen.email.activity.setup;

import com.telriren.mail.R;

import java.util.HashMap;

public class EmailContentHelper {
  /**
   * Returns a new map on each call, so changes a caller makes stay local to it; keys are lowercase
   * without a leading dot and lookups are case-sensitive, so "PDF" or ".pdf" give null.
   */
  public static HashMap<String, Integer> getAttachmentICMap() {
    HashMap<String, Integer> attachmentMap = new HashMap<String, Integer>();
    attachmentMap.put("avi", R.drawable.attachment_ic_avi);
    attachmentMap.put("csv", R.drawable.attachment_ic_csv);
    attachmentMap.put("doc", R.drawable.attachment_ic_doc);
    // Several extensions share one icon, e.g. docx reuses the doc drawable; the same holds for
    // html, pptx, zip and xlsx.
    attachmentMap.put("docx", R.drawable.attachment_ic_doc);
    attachmentMap.put("flv", R.drawable.attachment_ic_flv);
    attachmentMap.put("gdoc", R.drawable.attachment_ic_gdoc);
    attachmentMap.put("gif", R.drawable.attachment_ic_gif);
    attachmentMap.put("gsheet", R.drawable.attachment_ic_gsheet);
    attachmentMap.put("htm", R.drawable.attachment_ic_htm);
    attachmentMap.put("html", R.drawable.attachment_ic_htm);
    // Unlike doc and docx, jpeg and jpg each map to their own drawable.
    attachmentMap.put("jpeg", R.drawable.attachment_ic_jpeg);
    attachmentMap.put("jpg", R.drawable.attachment_ic_jpg);
    attachmentMap.put("mp3", R.drawable.attachment_ic_mp3);
    attachmentMap.put("pdf", R.drawable.attachment_ic_pdf);
    attachmentMap.put("php", R.drawable.attachment_ic_php);
    attachmentMap.put("ppt", R.drawable.attachment_ic_ppt);
    attachmentMap.put("pptx", R.drawable.attachment_ic_ppt);
    attachmentMap.put("psd", R.drawable.attachment_ic_psd);
    attachmentMap.put("rar", R.drawable.attachment_ic_rar);
    attachmentMap.put("zip", R.drawable.attachment_ic_rar);
    attachmentMap.put("rtf", R.drawable.attachment_ic_rtf);
    attachmentMap.put("tiff", R.drawable.attachment_ic_tiff);
    attachmentMap.put("txt", R.drawable.attachment_ic_txt);
    attachmentMap.put("webdoc", R.drawable.attachment_ic_webdoc);
    attachmentMap.put("xls", R.drawable.attachment_ic_xls);
    attachmentMap.put("xlsx", R.drawable.attachment_ic_xls);
    attachmentMap.put("xml", R.drawable.attachment_ic_xml);
    return attachmentMap;
  }


}
