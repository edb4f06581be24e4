/*
 * Builds the HTML shown for a mail body by putting the message's HTML, or its text turned into
 * linked HTML, into a page template read once from the message.html asset. Bodies come either from
 * a caller's map of MessageBody objects or from the EmailContent store by message id, and both
 * paths end in getContent. setWebView configures the view that renders the result.
 */
package com.telriren.mail.helper;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.webkit.WebSettings;

import com.android.emailcommon.provider.EmailContent;
import com.zenlefen.email.view.RigidWebView;
import com.telriren.common.appstate.Registry;
import com.telriren.mail.provider.MessageBody;
import com.telriren.mail.utils.GetInternetData;

import java.io.IOException;
import java.util.HashMap;

/***
 * 
 * helper for mail content displaying
 * 
 *
 */
public class MailContentHelper {

    private static int MIN_FONT_SIZE = 13;

    private static String sMessageContentTemplate;

    static {
        try {
            // A read failure is rethrown unchecked, so the class fails to load rather than keeping
            // a null template that later replace calls would hit.
            sMessageContentTemplate = GetInternetData.convertStreamToString(Registry.sApp.getAssets().open("message.html"));
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
    }
    
    /**
     * HTML wins over text: only when the HTML is empty is the text linkified (web, email, phone
     * and map links per Linkify.ALL) and converted to HTML before it replaces the placeholder
     * marker.
     */
    private static String getContent(String html, String text, String messageContent) {
        // falls back to the (empty) text when there is no content at all
        String body = text;
        if (!TextUtils.isEmpty(html)) {
            body = messageContent.replace("%@RP@%", html);
        } else if (!TextUtils.isEmpty(text)) {
            SpannableString linkedText = new SpannableString(text);
            Linkify.addLinks(linkedText, Linkify.ALL);
            body = messageContent.replace("%@RP@%", Html.toHtml(linkedText));
        }
        return body;
    }

    /**
     * Returns null when the map is null or holds no body for the id, so callers must handle a
     * missing body.
     */
    public static String getMailContent(long messageId, HashMap<Long, MessageBody> bodyMap) {
        MessageBody body = null;
        String result = null;
        String messageContent = new String(sMessageContentTemplate);
        if(bodyMap != null){
        	if(bodyMap.containsKey(messageId)){
        		body = bodyMap.get(messageId);
        	}
        }
        
        if(body == null) {
            return null;
        } else {
            result = getContent(body.getHtml_content(), body.getText_content(), messageContent);
        }
        return result;
    }
    
    public static String getMailContent(Context context, long messageId) {
        EmailContent.Body body = EmailContent.Body.restoreBodyWithMessageId(context, messageId);
        if (body == null) {
            return null;
        }
        String settings = new String(sMessageContentTemplate);
        return getContent(body.mHtmlContent, body.mTextContent, settings);
    }

    /**
     * Fits wide mail pages to the screen with pinch zoom but no on-screen controls, sets 13 as the
     * floor for both minimum font sizes, and turns JavaScript and scroll bars off.
     */
    public static void setWebView(RigidWebView webView) {
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setMinimumFontSize(MIN_FONT_SIZE);
        webView.getSettings().setMinimumLogicalFontSize(MIN_FONT_SIZE);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.setClickable(true);
    }
}
