package com.telriren.connect.adapter;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telriren.api.datamodel.TemplateOwnerDatamodel;
import com.telriren.api.datamodel.UserDatamodel;
import com.telriren.api.request.impl.ApiHostTest;
import com.telriren.api.request.impl.TemplateListRequest;
import com.telriren.connect.R;
import com.telriren.connect.model.quicksend.TemplateListModel;
import com.zenlefen.email.Email;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The quick-send template list: the server's owners head their templates, also while filtered.
 */
public class QuicksendTemplateListAdapterTest extends ApiHostTest {

	private static List<String> rows(QuicksendTemplateListAdapter adapter) {
		List<String> rows = new ArrayList<String>();
		FrameLayout parent = new FrameLayout(Email.getInstance());
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(((TextView) adapter.getView(i, null, parent).findViewById(R.id.name)).getText().toString());
		return rows;
	}

	@Test
	public void ownersHeadTheirTemplates() {
		UserDatamodel user = run(new TemplateListRequest("ann@telriren.test")).getDatamodel();
		TemplateOwnerDatamodel sales = new TemplateOwnerDatamodel();
		sales.name = "Sales";
		List<TemplateOwnerDatamodel> owners = new ArrayList<TemplateOwnerDatamodel>(Arrays.asList(user.template_owners));
		owners.add(sales);
		TemplateListModel model = new TemplateListModel();
		QuicksendTemplateListAdapter adapter = new QuicksendTemplateListAdapter(LayoutInflater.from(Email.getInstance()), model);
		model.addObserver(adapter);
		model.setTemplateOwners(owners.toArray(new TemplateOwnerDatamodel[0]));
		assertEquals("[Ann Lee, First contact, Pricing follow-up, Marketing, Company intro, Sales]", rows(adapter).toString());
		model.setFilter("intro");
		assertEquals("[Marketing, Company intro]", rows(adapter).toString());
	}
}
