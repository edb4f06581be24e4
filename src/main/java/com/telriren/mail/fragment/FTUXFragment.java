/*
 * Builds one page of a first-run walkthrough. newInstance stores the header text, image resource,
 * last-page flag and background color in the arguments bundle, and onCreateView reads them back to
 * choose a layout and fill the image, text and background. Only the last page adds a button that
 * starts new account setup and a terms text with clickable links.
 */
package com.telriren.mail.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlefen.email.activity.setup.AccountSetupBasics;
import com.telriren.common.util.UiUtil;
import com.telriren.mail.R;

public class FTUXFragment extends Fragment {

  /**
   * Values travel in the arguments Bundle so the framework can recreate the fragment with them;
   * isLast is stored under the key "showButton", which onCreateView reads.
   */
  public static final FTUXFragment newInstance(String headerText, int drawableResId,
      boolean isLast, int backgroundColor) {
    FTUXFragment f = new FTUXFragment();

    Bundle bundle = new Bundle();
    bundle.putString("headerText", headerText);
    bundle.putInt("drawableResId", drawableResId);
    bundle.putBoolean("showButton", isLast);
    bundle.putInt("backgroundColor", backgroundColor);

    f.setArguments(bundle);

    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // getArguments() is only set when the fragment is built through newInstance.
    boolean showButton = getArguments().getBoolean("showButton");

    View v = null;
    if(showButton) {
      // This layout must also hold the getstarted button and the ftuxTOS text, besides the ids
      // shared with the plain page.
      v = inflater.inflate(R.layout.ftux_fragment_last, container, false);
    } else {
      v = inflater.inflate(R.layout.ftux_fragment, container, false);
    }

    ImageView iv = (ImageView)v.findViewById(R.id.ftuxImageView);
    TextView tv = (TextView)v.findViewById(R.id.ftuxTextView);
    RelativeLayout container_rl = (RelativeLayout)v.findViewById(R.id.layout);
    // The stored value is applied directly as a color int, not as a color resource id.
    container_rl.setBackgroundColor(getArguments().getInt("backgroundColor"));

    iv.setImageResource(getArguments().getInt("drawableResId"));
    tv.setText(getArguments().getString("headerText"));

    if(showButton) {
      //get started: set up a new account
      Button b = (Button)v.findViewById(R.id.getstarted);
      b.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // add account
          AccountSetupBasics.actionNewAccount(getActivity(), true);
        }
      });

      //TOS
      TextView tos = (TextView)v.findViewById(R.id.ftuxTOS);
      // Html.fromHtml turns the string's markup into spans, and LinkMovementMethod makes the link
      // spans respond to taps.
      tos.setText(Html.fromHtml(v.getResources().getString(R.string.cs_ftux_tos)));
      tos.setMovementMethod(LinkMovementMethod.getInstance());

      //remove underlines in hyperlinks
      UiUtil.stripHyperlinkUnderlines(tos);
    } else {
      iv.setImageResource(getArguments().getInt("drawableResId"));
      tv.setText(getArguments().getString("headerText"));
    }

    return v;
  }
}
