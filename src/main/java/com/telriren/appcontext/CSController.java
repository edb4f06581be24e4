package com.telriren.appcontext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.telriren.api.context.TelrirenApi;
import com.telriren.api.request.impl.GetUploadConfigRequest;
import com.telriren.api.request.impl.NotificationListRequest;
import com.telriren.api.request.impl.PitchOptionsRequest;
import com.telriren.api.request.impl.PresentationListRequest;
import com.telriren.api.request.impl.PreviewLinkRequest;
import com.telriren.api.request.impl.QuickSendRequest;
import com.telriren.api.request.impl.TemplateInfoRequest;
import com.telriren.api.request.impl.TemplateListRequest;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestObserver;
import com.telriren.common.appstate.Registry;
import com.telriren.mail.R;
import com.zenlefen.email.activity.setup.CSLoginWebActivity;

/**
 * The mail screens' way to the service: its login state and the requests they run. Each request
 * runs on the API's pool, so observers hear back off the UI thread.
 */
public class CSController {

	/**
	 * The request code the service sign-in screen answers on.
	 */
	public static final int REQUEST_CODE_CS_LOGIN = 1357;

	private static CSController sInstance;

	public static synchronized CSController getInstance() {
		if (sInstance == null)
			sInstance = new CSController();
		return sInstance;
	}

	public boolean isCsLoggedIn() {
		return !TextUtils.isEmpty(Registry.sCsContext.getClient().getAuthToken());
	}

	/**
	 * Offers the service sign-in; its screen answers the activity on REQUEST_CODE_CS_LOGIN. Declining
	 * leaves the screen, as a failed sign-in does.
	 */
	public void showCSLoginDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.cs_login_dialog_title)
				.setMessage(R.string.cs_login_dialog_message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity, CSLoginWebActivity.class);
						activity.startActivityForResult(intent, REQUEST_CODE_CS_LOGIN);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.setCancelable(false)
				.show();
	}

	/**
	 * Drops the service login, e.g. after its token has expired.
	 */
	public void resetConfig() {
		Registry.sCsContext.getClient().setLoginDatamodel(null);
	}

	/**
	 * Fetches the upload configuration; the observer gets its upload host.
	 */
	public void refreshCSUploadHost(TelrirenApi api, Context context, RequestObserver<BaseRequest<?>> observer) {
		api.runRequest(observer, new GetUploadConfigRequest());
	}

	public void requestPresentationList(TelrirenApi api, RequestObserver<BaseRequest<?>> observer) {
		api.runRequest(observer, new PresentationListRequest());
	}

	public void requestPreviewList(TelrirenApi api, RequestObserver<BaseRequest<?>> observer, String[] deckVids,
			String leadformVid, boolean viewAlerts, int expiration, boolean allowFeedback, boolean dontAllowForwards,
			PreviewLinkRequest.DownloadType downloadType) {
		api.runRequest(observer, new PreviewLinkRequest(deckVids, leadformVid, expiration, viewAlerts, allowFeedback,
				dontAllowForwards, downloadType));
	}

	public void requestTemplateList(String email, TelrirenApi api, RequestObserver<BaseRequest<?>> observer) {
		api.runRequest(observer, new TemplateListRequest(email));
	}

	public void requestTemplateInfo(String templateVid, TelrirenApi api, RequestObserver<BaseRequest<?>> observer) {
		api.runRequest(observer, new TemplateInfoRequest(templateVid));
	}

	/**
	 * The message is both shown and put into the mail, so it is asked for as sent (not preview).
	 */
	public void requestQuickSent(TelrirenApi api, String templateVid, String email, String company, String name,
			String phone, QuickSendRequest.LayoutType layoutType, QuickSendRequest.ImageStyle imageStyle,
			RequestObserver<BaseRequest<?>> observer) {
		api.runRequest(observer, new QuickSendRequest(false, templateVid, email, company, name, null, phone,
				layoutType, imageStyle, null));
	}

	public void requestPitchOptions(String email, TelrirenApi api, RequestObserver<BaseRequest<?>> observer) {
		api.runRequest(observer, new PitchOptionsRequest(email));
	}

	public void requestNotificationList(int page, TelrirenApi api, RequestObserver<BaseRequest<?>> observer) {
		api.runRequest(observer, new NotificationListRequest(page));
	}
}
