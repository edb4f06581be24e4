package com.telriren.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.telriren.api.datamodel.CompanyDatamodel;
import com.telriren.api.datamodel.SlideStatusDatamodel;
import com.telriren.api.request.impl.ApiHostTest;
import com.telriren.common.Await;
import com.telriren.common.R;
import com.telriren.common.adapter.autocomplete.CompaniesInfoProvider;
import com.telriren.common.adapter.autocomplete.ContactEmailAutocompleteAdapter;
import com.telriren.common.adapter.autocomplete.PeopleAutocompleteAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The close form: the company and the attendees are suggested by the server, and done closes the
 * live session for the host.
 */
public class CloseFragmentTest extends ApiHostTest {

	public static class Host extends FragmentActivity implements CloseFragment.CloseFragmentListener {
		SlideStatusDatamodel mClosed;

		@Override
		public void onCloseSuccess(SlideStatusDatamodel result) {
			mClosed = result;
		}

		@Override
		public void onCloseCancel() {
		}
	}

	private static AutoCompleteTextView type(Host host, int id, String text) {
		AutoCompleteTextView view = (AutoCompleteTextView) host.findViewById(id);
		view.requestFocus();
		view.setText("");
		view.append(text);
		return view;
	}

	@Test
	public void suggestedCompanyAndAttendeesCloseTheSession() throws Exception {
		ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
		Host host = controller.get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CloseFragment.newInstance(true)).commitNow();
		AutoCompleteTextView company = type(host, R.id.txt_company, "Ac");
		Await.until("a company is suggested", () -> company.getAdapter().getCount() == 1);
		assertEquals("Acme", company.getAdapter().getItem(0).toString());
		type(host, R.id.txt_company, "Acme");
		AutoCompleteTextView viewers = type(host, R.id.txt_viewers, "Ca");
		Await.until("the company's people are suggested", () -> viewers.getAdapter().getCount() == 1);
		assertEquals("Carl Diaz", viewers.getAdapter().getItem(0).toString());
		viewers.setText("Carl Diaz, Cora Diaz");
		((TextView) host.findViewById(R.id.txt_notes)).setText("Went well");

		assertTrue(host.findViewById(R.id.done_button).isEnabled());
		host.findViewById(R.id.done_button).performClick();
		Await.until("the host hears of the close", () -> host.mClosed != null);
		assertTrue(host.mClosed.closed);
		controller.pause().stop().destroy();
	}

	@Test
	public void pickedPersonsAddressesAreSuggested() throws Exception {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		CompaniesInfoProvider provider = new CompaniesInfoProvider();
		provider.setCompany("Acme");
		PeopleAutocompleteAdapter people = new PeopleAutocompleteAdapter(host, android.R.layout.simple_list_item_1, provider);
		people.getFilter().filter("Cora");
		Await.until("the person is found", () -> people.getCount() == 1);
		provider.setContactName("Cora Diaz");
		ContactEmailAutocompleteAdapter emails = new ContactEmailAutocompleteAdapter(host, android.R.layout.simple_list_item_1, provider);
		emails.getFilter().filter("cora");
		Await.until("the address is suggested", () -> emails.getCount() == 1);
		assertEquals("cora@acme.test", emails.getItem(0).toString());
	}

	@Test
	public void aRenamedCompanyDropsThePickedOnesId() {
		CompaniesInfoProvider provider = new CompaniesInfoProvider();
		CompanyDatamodel acme = new CompanyDatamodel();
		acme.id = "c1";
		acme.name = "Acme";
		provider.setCompanies(new CompanyDatamodel[] { acme });
		provider.setCompany("Acme");
		assertEquals("c1", provider.getCompanyId());
		provider.setCompany("Acme Labs");
		assertEquals("", provider.getCompanyId());
	}
}
