/*
 * Shows details about one viewer of a pitch, built from the pitch and viewer passed in the
 * arguments. onCreateView wraps both in a ViewerInfoModel, fills fixed text views and labeled
 * rows, embeds a map child fragment, subscribes to EventBus and requests fresh viewer data. Each
 * successful DataUpdateEvent for a viewer swaps the model's viewer and calls update(). update()
 * refreshes existing text and adds each optional row (email, phones, title, company details) at
 * most once, tracked by keys in mOptionalViews. A MapCreatedEvent from the map fragment shows or
 * hides the map area.
 */
package com.telriren.connect.fragment.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.ViewerDatamodel;
import com.telriren.api.request.impl.ViewerInfoRequest;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.eventbus.event.DataUpdateEvent;
import com.telriren.common.fragment.BaseCsSherlockFragment;
import com.telriren.common.log.EventLog;
import com.telriren.connect.R;
import com.telriren.connect.eventbus.event.misc.MapCreatedEvent;
import com.telriren.connect.fragment.impl.map.CsSupportMapFragment;
import com.telriren.connect.model.pitches.ViewerInfoModel;
import com.telriren.connect.util.FormViewUtil;

import de.greenrobot.event.EventBus;

import java.util.HashSet;

/**
 * Fragment which shows viewer info (contact viewer, company info, see more)
 */
public class ViewerInfoTabFragment extends BaseCsSherlockFragment {

    /**
     * Creates and returns a new instance of ViewerInfoTabFragment
     * @return new instance of ViewerInfoTabFragment
     */
    public static ViewerInfoTabFragment newInstance(PitchDatamodel pitch, ViewerDatamodel viewer) {
        // Defaults insideTab to true, so onStart leaves the action bar title alone.
        return newInstance(pitch, viewer, true);
    }

    /**
     * Creates and returns a new instance of ViewerInfoTabFragment
     * @return new instance of ViewerInfoTabFragment
     */
    public static ViewerInfoTabFragment newInstance(PitchDatamodel pitch, ViewerDatamodel viewer, boolean insideTab) {
        ViewerInfoTabFragment fragment = new ViewerInfoTabFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_KEY_PITCH, pitch);
        bundle.putSerializable(DATA_KEY_VIEWER, viewer);
        // Read back in onStart to decide whether this fragment sets the action bar title.
        bundle.putBoolean(DATA_KEY_INTAB, insideTab);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static final String DATA_KEY_PITCH = "pitch";

    public static final String DATA_KEY_VIEWER = "viewer";

    public static final String DATA_KEY_INTAB = "inside-tab";

    private ViewerInfoModel mModel;
    private LinearLayout mMainInfoGroup, mActionGroup, mCompanyInfoGroup, mMoreInfoGroup; // information layout containers
    private TextView mLocalTime, mRecipient, mCompany ;
    private TextView mCompanyName;
    private TextView mLocation, mIsp, mOrganization, mAreaCode; // more info text views
    private View mMapContainer, mMapContainerOverlay; // map stuff
    private CsSupportMapFragment mMapFragment;

    /**
     * Keys of optional rows already added to the current layout; update() checks a key before
     * adding its row, so repeated updates never duplicate rows.
     */
    private HashSet<String> mOptionalViews = new HashSet<String>();

//region Private methods

    private void setupMoreInfoViews() {
        // The four rows created here are only refreshed by update(), so this must run before the
        // first update() call in onCreateView.
        mLocation = FormViewUtil.addNewLabeledCell(mMoreInfoGroup, R.string.viewer_info_location, mModel.getLocation());
        mAreaCode = FormViewUtil.addNewLabeledCell(mMoreInfoGroup, R.string.viewer_info_area_code, mModel.getAreaCode());
        mOrganization = FormViewUtil.addNewLabeledCell(mMoreInfoGroup, R.string.viewer_info_organization, mModel.getLocation());
        mIsp = FormViewUtil.addNewLabeledCell(mMoreInfoGroup, R.string.viewer_info_isp, mModel.getDomain());
    }

    /**
     * Updates UI with viewer information
     */
    private void update() {
        // These values are rewritten on every pass, unlike the optional rows below, which are
        // added once and not refreshed.
        mLocation.setText(mModel.getLocation());
        mAreaCode.setText(mModel.getAreaCode());
        mIsp.setText(mModel.getDomain());
        mOrganization.setText(mModel.getOrganization());

        mRecipient.setText(mModel.getRecipient());
        mCompany.setText(mModel.getCompany());
        mLocalTime.setText(mModel.getLocalTime());

        // update the rest of the stuff that doesn't appear until we get more viewer data from the server
        if (!mOptionalViews.contains("email") && mModel.hasEmail()) {
            // The action cell and the labeled email row share one runnable, so both open the same
            // email chooser.
            FormViewUtil.addNewActionCell(mActionGroup, R.string.viewer_info_action_send_email, mSendEmailRunnable);
            FormViewUtil.addNewLabeledCell(mMainInfoGroup, R.string.viewer_info_label_email, mModel.getEmail(), R.drawable.emaillead, mSendEmailRunnable);
            mOptionalViews.add("email");
        }

        // Runs after the email block, so the call action is added to mActionGroup after the
        // send-email action.
        updatePhones();

        if (!mOptionalViews.contains("title") && mModel.hasTitle()) {
            FormViewUtil.addNewLabeledCell(mMainInfoGroup, R.string.viewer_info_label_title, mModel.getTitle());
            mOptionalViews.add("title");
        }

        // setParams stores the position and zoom 11 and redraws only if the map is already ready;
        // otherwise the map fragment applies them once its map arrives.
        mMapFragment.setParams(mModel.getLatitude(), mModel.getLongitude(), 11);

        updateCompanyInfoSection();
    }

    private void updatePhones() {
        // update phones section
        if (!mOptionalViews.contains("phone") && mModel.hasPhone()) {
            // With two numbers, only the first adds the call action (guarded by "primary-phone"),
            // while both get a labeled row with call and text actions.
            for (String phone : mModel.getPhoneNumbers()) {
                FormViewUtil.Caller caller = new FormViewUtil.Caller(getActivity(), phone);
                FormViewUtil.TextMessager textMessager = new FormViewUtil.TextMessager(getActivity(), phone);

                if (!mOptionalViews.contains("primary-phone")) {
                    FormViewUtil.addNewActionCell(mActionGroup, R.string.viewer_info_action_call_contact, caller);
                    mOptionalViews.add("primary-phone");
                }

                FormViewUtil.addNewLabeledCell(mMainInfoGroup, R.string.viewer_info_label_phone, phone, R.drawable.call_light_blue, caller, R.drawable.text, textMessager);
            }
            // Set after the loop, so numbers that arrive in later updates are not added.
            mOptionalViews.add("phone");
        }
    }

    private void updateCompanyInfoSection() {
        // Added on the first pass even when the company value is empty, and refreshed on later
        // passes.
        if (!mOptionalViews.contains("company_name")) {
            // The returned cell is kept so later passes can update its text in place instead of
            // adding another row.
            mCompanyName = FormViewUtil.addNewLabeledCell(mCompanyInfoGroup, R.string.viewer_info_label_company_name, mModel.getCompany());
            mOptionalViews.add("company_name");
        } else {
            mCompanyName.setText(mModel.getCompany());
        }

        if (!mOptionalViews.contains("industry") && mModel.hasIndustry()) {
            FormViewUtil.addNewLabeledCell(mCompanyInfoGroup, R.string.viewer_info_label_industry, mModel.getIndustry());
            mOptionalViews.add("industry");
        }

        if (!mOptionalViews.contains("num_employees") && mModel.hasEmployeeCount()) {
            FormViewUtil.addNewLabeledCell(mCompanyInfoGroup, R.string.viewer_info_label_num_employees, String.valueOf(mModel.getEmployeeCount()));
            mOptionalViews.add("num_employees");
        }

        if (!mOptionalViews.contains("website") && mModel.hasWebsite()) {
            String url = mModel.getWebsite();
            FormViewUtil.addNewLabeledCell(mCompanyInfoGroup, R.string.viewer_info_label_website, url, R.drawable.web,
                    new FormViewUtil.UrlLinker(getActivity(), url));
            mOptionalViews.add("website");
        }

        if (!mOptionalViews.contains("address") && mModel.hasAddress()) {
            String address = mModel.getAddress();
            FormViewUtil.addNewLabeledCell(mCompanyInfoGroup, R.string.viewer_info_label_address, address, R.drawable.location,
                    new FormViewUtil.Locator(getActivity(), address));
            mOptionalViews.add("address");
        }
    }

//endregion Private methods

//region Lifecycle stuff

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout holds none of the optional rows, which is why mOptionalViews is
        // cleared below.
        View view = inflater.inflate(R.layout.fragment_tab_viewer_info, container, false);

        mMainInfoGroup = (LinearLayout) view.findViewById(R.id.main_info_group);
        mActionGroup = (LinearLayout) view.findViewById(R.id.action_group);
        mCompanyInfoGroup = (LinearLayout) view.findViewById(R.id.company_info_group);
        mMoreInfoGroup = (LinearLayout) view.findViewById(R.id.more_info_group);

        // Both arguments must be present; their ids are read directly for the request at the end
        // of this method.
        PitchDatamodel pitch = (PitchDatamodel) getArguments().getSerializable(DATA_KEY_PITCH);
        ViewerDatamodel viewer = (ViewerDatamodel) getArguments().getSerializable(DATA_KEY_VIEWER);
        mModel = new ViewerInfoModel(pitch, viewer);
        // The fragment instance and this set can outlive a destroyed view, so clearing it lets
        // every optional row be added again to the new containers.
        mOptionalViews.clear();

        setupMoreInfoViews();

        mRecipient = (TextView) view.findViewById(R.id.recipient);
        mCompany = (TextView) view.findViewById(R.id.company);
        mLocalTime = (TextView) view.findViewById(R.id.local_time);

        mMapContainer = view.findViewById(R.id.map_container);
        mMapContainerOverlay = view.findViewById(R.id.map_overlay);

        // After a view is recreated, the child manager may still hold the map fragment under this
        // tag; reusing it avoids adding a second map.
        mMapFragment = (CsSupportMapFragment) getChildFragmentManager().findFragmentByTag("fragtag-map");
        if (mMapFragment == null) {
            mMapFragment = CsSupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.map_container, mMapFragment, "fragtag-map").commit();
        }

        // Fills the UI from the arguments first, so content shows before the server responds.
        update();

        // register for viewer updates now that things are ready
        EventBus.getDefault().register(this);
        // The response is delivered through EventBus, so registration above must happen first or
        // the update could be missed.
        runRequest(new ViewerInfoRequest(pitch.pitch_id, viewer.viewer_id));

        return view;
    }

    @Override
    public void onDestroyView() {
        // unregister for viewer updates
        EventBus.getDefault().unregister(this);

        // Unregistering here pairs with the registration made in every onCreateView, so a
        // recreated view does not register twice.
        super.onDestroyView();
    }

//endregion Lifecycle stuff

//region UI elements

    /**
     * Runnable for emailing viewer
     */
    private final Runnable mSendEmailRunnable = new Runnable() {
        @Override
        public void run() {
            // ACTION_SEND with a plain-text type, wrapped in a chooser so the user picks the mail
            // app; the address comes from the model when tapped, not when the row was built.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mModel.getEmail()});
            intent.putExtra(Intent.EXTRA_SUBJECT, mModel.getEmailSubject());
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, getString(R.string.dialog_email_chooser_title)));
            EventLog.trackEvent(getString(R.string.flurry_event_compose_viewer_email));
        }
    };

//endregion UI elements

//region Events

    public void onEventMainThread(DataUpdateEvent event) {
        // Every DataUpdateEvent reaches this subscriber, so events for other data types and
        // unsuccessful requests are ignored.
        if (!event.isFor(ViewerDatamodel.class)) return;
        if (event.getStatus() != RequestStatus.SUCCESS) return;
        ViewerDatamodel viewer = (ViewerDatamodel) event.getDatamodel();

        mModel.setViewer(viewer);
        // Only new optional rows are added; rows already present keep their original values, apart
        // from the fixed fields and company name.
        update();
    }

    /**
     * Called when our map has been created.
     * @param event - contains information about whether the map was successfully created
     */
    public void onEventMainThread(MapCreatedEvent event) {
        // The map fragment posts this event whether or not a map was obtained; when none is
        // available, both container and overlay are hidden.
        mMapContainer.setVisibility(event.mapIsAvailable ? View.VISIBLE : View.GONE);
        mMapContainerOverlay.setVisibility(event.mapIsAvailable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only when shown outside a tab does this fragment own the action bar, so only then does
        // it set the title.
        if (!getArguments().getBoolean(DATA_KEY_INTAB)) {
            getActivity().getActionBar().setTitle(R.string.title_viewer_info);
        }
    }

    //endregion Events
}
