/*
 * POSTs to token/refresh and, on success, stores the returned login model on the client.
 */
package com.telriren.api.request;

import com.telriren.api.datamodel.LoginDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.api.request.infra.RequestVerb;

public class TokenRefreshRequest extends BaseRequest<LoginDatamodel> {

	public TokenRefreshRequest() {
		super(new LoginDatamodel());
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "token/refresh";
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.POST;
	}

	@Override
	public void run() {
		// super.run() must come first, because it sets mStatus and fills mModel, which are checked
		// and handed on below. On any other status this method does not replace the client's login
		// data.
		super.run();
		if (mStatus == RequestStatus.SUCCESS)
			mContext.getClient().setLoginDatamodel(this.mModel);
	}
}
