package com.telriren.hosts;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.FormElement;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * The browser behind the start command's WebViews (Robolectric's own loads and runs nothing;
 * named in Phone's configuration). A URL that the app loads is fetched over HTTP (jsoup), data
 * is shown as given; the view's WebViewClient is told as a browser tells it (onPageStarted and
 * onPageFinished, a redirect through shouldOverrideUrlLoading, a failed connection through
 * onReceivedError). With JavaScript on, the page's scripts and the app's javascript: URLs run in
 * Rhino, with the app's JavaScript interfaces bound under their names.
 */
@Implements(WebView.class)
public class PhoneWebView extends ShadowWebView {

	@RealObject
	private WebView mView;
	private final List<Runnable> mLoads = new ArrayList<Runnable>();
	private final List<String> mInterfaces = new ArrayList<String>();
	private Document mPage;
	private Scriptable mScope;

	@Implementation
	@Override
	protected void loadUrl(String url, Map<String, String> headers) {
		super.loadUrl(url, headers);
		mLoads.add(() -> {
			if (!url.startsWith("javascript:")) {
				open(Jsoup.connect(url));
			} else if (getSettings().getJavaScriptEnabled()) {
				run(url.substring("javascript:".length()), url);
			}
		});
	}

	@Implementation
	@Override
	protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		mLoads.add(() -> show(Jsoup.parse(data, baseUrl != null ? baseUrl : ""), historyUrl != null ? historyUrl : "about:blank"));
	}

	@Implementation
	@Override
	protected void addJavascriptInterface(Object object, String name) {
		super.addJavascriptInterface(object, name);
		mInterfaces.add(name);
	}

	/** Loads the next page or script that the app asked for; false when none waits. */
	public boolean load() {
		if (mLoads.isEmpty()) {
			return false;
		}
		mLoads.remove(0).run();
		return true;
	}

	/** Posts the shown page's form with the address and the password typed into its fields. */
	public void signIn(String address, String password) {
		if (mPage == null || mPage.forms().isEmpty()) {
			throw new NoSuchElementException("No form on the page");
		}
		FormElement form = mPage.forms().get(0);
		form.select("input[type=email], input[type=text]").val(address);
		form.select("input[type=password]").val(password);
		open(form.submit());
	}

	/** The shown page's text, with each field as [its name] and each button as [its label]. */
	public String text() {
		if (mPage == null) {
			return "";
		}
		Element body = mPage.body().clone();
		for (Element input : body.select("input")) {
			input.replaceWith(new TextNode(" [" + ("submit".equals(input.attr("type")) ? input.val() : input.attr("name")) + "] "));
		}
		return body.text();
	}

	/** Sends the request; a redirect is offered to the app, a page is shown and its scripts run. */
	private void open(Connection request) {
		WebViewClient client = getWebViewClient() != null ? getWebViewClient() : new WebViewClient();
		String url = request.request().url().toString();
		Connection.Response response;
		try {
			response = request.followRedirects(false).ignoreHttpErrors(true).execute();
		} catch (IOException e) {
			client.onReceivedError(mView, WebViewClient.ERROR_CONNECT, e.toString(), url);
			return;
		}
		if (response.statusCode() / 100 == 3) {
			String location = URI.create(url).resolve(response.header("Location")).toString();
			if (!client.shouldOverrideUrlLoading(mView, location)) {
				open(Jsoup.connect(location));
			}
			return;
		}
		try {
			show(response.parse(), url);
		} catch (IOException e) {
			client.onReceivedError(mView, WebViewClient.ERROR_IO, e.toString(), url);
		}
	}

	/** Shows the page and runs its scripts. */
	private void show(Document page, String url) {
		WebViewClient client = getWebViewClient() != null ? getWebViewClient() : new WebViewClient();
		client.onPageStarted(mView, url, null);
		mPage = page;
		mScope = null;
		for (Element script : getSettings().getJavaScriptEnabled() ? mPage.select("script") : new Elements()) {
			run(script.data(), url);
		}
		client.onPageFinished(mView, url);
	}

	/** Runs a script in the shown page, whose globals include the app's JavaScript interfaces. */
	private void run(String script, String url) {
		Context js = Context.enter();
		try {
			js.setOptimizationLevel(-1);
			if (mScope == null) {
				mScope = js.initStandardObjects();
				for (String name : mInterfaces) {
					ScriptableObject.putProperty(mScope, name, Context.javaToJS(getJavascriptInterface(name), mScope));
				}
			}
			js.evaluateString(mScope, script, url, 1, null);
		} finally {
			Context.exit();
		}
	}
}
