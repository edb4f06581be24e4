/*
 * Creates DialogFragments by storing a title and a message in their argument bundle, and
 * getBaseBuilder reads those two strings back into an AlertDialog.Builder. A dialog made by a
 * factory method can therefore build itself from its own arguments.
 */
package com.telriren.common.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.telriren.common.R;

/**
 * A factory that is responsible for the instantiation of known {@link DialogFragment} messages.
 *
 */
public class DialogFactory {

  /**
   * These keys must match between getArgs, which writes them, and getBaseBuilder, which reads
   * them.
   */
  public static String ARGS_TITLE = "title";
  public static String ARGS_MESSAGE = "message";

  private static Bundle getArgs(String title, String msg) {
    Bundle args = new Bundle();
    args.putString(ARGS_TITLE, title);
    args.putString(ARGS_MESSAGE, msg);
    return args;
  }
  
  /**
   * Expects df to carry the arguments that getArgs produces, as dialogs from this factory's
   * methods do, because it reads the title and message straight from them.
   */
  public static AlertDialog.Builder getBaseBuilder(DialogFragment df, Activity activity) {
  	Bundle args = df.getArguments();
  	AlertDialog.Builder b = new AlertDialog.Builder(activity);
    b.setTitle(args.getString(ARGS_TITLE));
    b.setMessage(args.getString(ARGS_MESSAGE));
    return b;
  }
  
  public static BasicDialog getBasic(Context ctx, String title, String msg) {
    BasicDialog dlg = new BasicDialog();
    dlg.setArguments(getArgs(title, msg));
    return dlg;
  }

  public static LoginFailedCredentialsDialog getLoginFailedCredentials(Context ctx) {
    LoginFailedCredentialsDialog dlg = new LoginFailedCredentialsDialog();
    // The strings are resolved from ctx when the dialog is created and then stored as plain text
    // in its arguments.
    dlg.setArguments(getArgs(ctx.getString(R.string.dialog_title_login), ctx.getString(R.string.dialog_msg_login_bad_creds)));
    return dlg;
  }
  
  public static LogoutConfirmDialog getLogoutConfirmDialog(Context ctx) {
    LogoutConfirmDialog dlg = new LogoutConfirmDialog();
    dlg.setArguments(getArgs(ctx.getString(R.string.dialog_title_logout), ctx.getString(R.string.dialog_msg_logout_confirm)));
    return dlg;
  }
}
