package com.telriren.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.telriren.common.R;
import com.telriren.common.model.LoginModel;
import com.telriren.common.model.infra.ModelObserver;
import com.telriren.common.model.infra.ObservableModel;

/**
 * The sign-in form; it observes the LoginModel and enables its login button only while the
 * model allows a login.
 */
public class LoginView extends LinearLayout implements ModelObserver {

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onUpdate(ObservableModel observableModel) {
        findViewById(R.id.btn_login).setEnabled(((LoginModel) observableModel).loginButtonEnabled());
    }
}
