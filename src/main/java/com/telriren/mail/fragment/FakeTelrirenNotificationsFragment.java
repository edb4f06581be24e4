/*
 * Builds a fixed preview screen with no data source. It inflates a layout and wires a login button
 * that logs an event and then opens CSLoginWebActivity. It styles a sign-up text as an underlined
 * link that opens the free trial through HelperUtils. It then fills three included rows with fixed
 * strings, colors and icons, each through its own row view. No state is kept in fields; everything
 * hangs off the returned view.
 */
package com.telriren.mail.fragment;

import android.app.Fragment;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlefen.email.activity.setup.CSLoginWebActivity;
import com.telriren.common.log.EventLog;
import com.telriren.mail.R;
import com.telriren.mail.helper.HelperUtils;

public class FakeTelrirenNotificationsFragment extends Fragment {
    public static FakeTelrirenNotificationsFragment newInstance() {
        return new FakeTelrirenNotificationsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(R.layout.fragment_fake_telriren_notifications, container, false);
        Button csLoginButton = (Button)contentView.findViewById(R.id.cs_login_button);
        csLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event name is a string resource resolved at click time through the attached
                // fragment, and it is logged before the login screen is started.
                EventLog.trackEvent(getString(R.string.flurry_event_notifications_cs_login));
                CSLoginWebActivity.actionCSLoginWebActivity(getActivity());
            }
        });
        // Looked up as a TextView rather than a Button, so it is styled as a text link below
        // instead of a button.
        TextView csSignUpButton = (TextView) contentView.findViewById(R.id.cs_signup_button);
        // This adds the underline flag to the existing paint flags, which makes the text look like a
        // link.
        csSignUpButton.setPaintFlags(csSignUpButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        csSignUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the host activity as the context, as the login button does.
                HelperUtils.openCSFreeTrial(getActivity());
            }
        });
        // Each row is an included layout with the same child ids, so lookups go through the row
        // view; searching contentView would only ever find the first row's children.
        View fake1 = contentView.findViewById(R.id.fake_1);
        ((TextView)fake1.findViewById(R.id.notifi_time)).setText(R.string.cs_notification_fake_1_time);
        ((TextView)fake1.findViewById(R.id.notifi_time)).setTypeface(null, Typeface.BOLD);
        ((TextView)fake1.findViewById(R.id.notifi_time)).setTextColor(getResources().getColor(R.color.cs_default_blue));
        ((TextView)fake1.findViewById(R.id.notifi_title)).setText(R.string.cs_notification_fake_1_name);
        ((TextView)fake1.findViewById(R.id.notifi_subject)).setText(R.string.cs_notification_fake_1_subject);
        ((TextView)fake1.findViewById(R.id.notifi_type)).setText(R.string.cs_notification_fake_1_type);
        ((TextView)fake1.findViewById(R.id.notifi_type)).setTextColor(getResources().getColor(R.color.cs_default_blue));
        ((ImageView)fake1.findViewById(R.id.notifi_type_icon)).setImageResource(R.drawable.cs_notification_mail_un_opened);

        // The second row styles its time like the first, bold blue, but takes the name, subject
        // and type strings it shares with the third row and shows its type in green.
        View fake2 = contentView.findViewById(R.id.fake_2);
        ((TextView)fake2.findViewById(R.id.notifi_time)).setText(R.string.cs_notification_fake_2_time);
        ((TextView)fake2.findViewById(R.id.notifi_time)).setTypeface(null, Typeface.BOLD);
        ((TextView)fake2.findViewById(R.id.notifi_time)).setTextColor(getResources().getColor(R.color.cs_default_blue));
        ((TextView)fake2.findViewById(R.id.notifi_title)).setText(R.string.cs_notification_fake_2_3_name);
        ((TextView)fake2.findViewById(R.id.notifi_subject)).setText(R.string.cs_notification_fake_2_3_subject);
        ((TextView)fake2.findViewById(R.id.notifi_type)).setText(R.string.cs_notification_fake_2_3_type);
        ((TextView)fake2.findViewById(R.id.notifi_type)).setTextColor(getResources().getColor(R.color.cs_default_green));
        ((ImageView)fake2.findViewById(R.id.notifi_type_icon)).setImageResource(R.drawable.cs_notification_un_pitch);

        // The third row sets no bold typeface and colors all four texts dark gray, so it stands
        // apart from the two blue-timed rows above while showing the same text as the second.
        View fake3 = contentView.findViewById(R.id.fake_3);
        ((TextView)fake3.findViewById(R.id.notifi_time)).setText(R.string.cs_notification_fake_3_time);
        ((TextView)fake3.findViewById(R.id.notifi_time)).setTextColor(getResources().getColor(R.color.cs_fake_notification_dark_gray));
        ((TextView)fake3.findViewById(R.id.notifi_title)).setText(R.string.cs_notification_fake_2_3_name);
        ((TextView)fake3.findViewById(R.id.notifi_title)).setTextColor(getResources().getColor(R.color.cs_fake_notification_dark_gray));
        ((TextView)fake3.findViewById(R.id.notifi_subject)).setText(R.string.cs_notification_fake_2_3_subject);
        ((TextView)fake3.findViewById(R.id.notifi_subject)).setTextColor(getResources().getColor(R.color.cs_fake_notification_dark_gray));
        ((TextView)fake3.findViewById(R.id.notifi_type)).setText(R.string.cs_notification_fake_2_3_type);
        ((TextView)fake3.findViewById(R.id.notifi_type)).setTextColor(getResources().getColor(R.color.cs_fake_notification_dark_gray));
        ((ImageView)fake3.findViewById(R.id.notifi_type_icon)).setImageResource(R.drawable.cs_notification_pitch);

        return contentView;
    }
}
