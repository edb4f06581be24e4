/*
 * Builds a test screen in code with five text fields prefilled with sample values and a labeled
 * button, so an account check can run with one tap. A click reads the fields in layout order (id,
 * password, server, email address, protocol) and calls SeedMailInterface.testCheckAccount, with a
 * Handler for the outcome. When what is 0, message.obj is cast to an Account, stored in SetupData,
 * and the setup options screen opens while this one finishes. Any other result shows a modal
 * alert.
 */
package com.zenlefen.email.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenlefen.email.activity.setup.AccountSetupOptions;
import com.zenlefen.email.activity.setup.SetupData;
import com.zenlefen.email.service.SeedMailInterface;

public class SeedMailTestMain extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        final EditText tvId = new EditText(this); 
        final EditText tvPass = new EditText(this);  
        final EditText tvServer = new EditText(this); 
        final EditText tvAddress = new EditText(this); 
        final EditText tcProtocol = new EditText(this); 
        Button button = new Button(this);
        
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(tvId);
        layout.addView(tvPass);       
        layout.addView(tvServer);        
        layout.addView(tvAddress);    
        layout.addView(tcProtocol);          
        layout.addView(button);
        setContentView(layout);
        
        // These preset values pair with the add order above. The id and address fields get the
        // same text, and either can be edited before the click.
        tvId.setText("test_user@mail.example");
        tvPass.setText("PASSWORD_PLACEHOLDER");
        tvServer.setText("m.hotmail.com");
        tvAddress.setText("test_user@mail.example");
        tcProtocol.setText("eas");
        button.setText("CHECK THIS ACCOUNT!");
        
        button.setOnClickListener(new View.OnClickListener( ) {
			
			@Override
			public void onClick(View view) {
				String sId = tvId.getText().toString();
				String sPasswd = tvPass.getText().toString();
				String sServerAddress = tvServer.getText().toString();	
				String sEmailAddress = tvAddress.getText().toString();
				String sProtocol = tcProtocol.getText().toString();

				
				SeedMailInterface smi = new SeedMailInterface();
		       	// A new SeedMailInterface is made on each click. The two fixed integer arguments
		       	// are always passed unchanged.
		       	smi.testCheckAccount(getBaseContext(), 
					 SeedMailTestMain.this,
					 sEmailAddress,  
					 sId,  
					 sPasswd, 
					 sServerAddress, 
					 sProtocol,
					 1, 
					 443,
					 new Handler() {
						 public void handleMessage(Message message) {
						         if (message.what == 0) { //success
						        	 com.android.emailcommon.provider.Account account = (com.android.emailcommon.provider.Account)message.obj;
						        	 // Only SetupData receives the account here.
						        	 // SeedMailInterface.mCurrentAccount is not set on this path.
						        	 SetupData.setAccount(account);
						        	 
						        	 AccountSetupOptions.actionOptions(SeedMailTestMain.this);	

						        	 // The screen finishes once the options screen starts, so Back
						        	 // skips this form.
						        	 SeedMailTestMain.this.finish();

						         } else {
						        	 // A failure keeps the form open with the values intact for
						        	 // another try. A null obj shows as "FAILED: null".
						        	 showDialog("FAILED: " + message.obj);
						         }
						 }			
					 	} 
					);					
			}
        });
        

	}

	public void showDialog(String msg){
		//prepare the alert box
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		 
		//set the message to display
		alertbox.setMessage(msg);
		 

 		// set a negative/no button and create a listener
		alertbox.setCancelable(false);
		alertbox.setNegativeButton("OK", new DialogInterface.OnClickListener() {
		    // do something when the button is clicked
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			}
		});		 
		 
		//display box
		alertbox.show();
		
	
	}	
	

}
