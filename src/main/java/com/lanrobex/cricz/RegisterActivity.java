/*
 * Registers a new account. The button handler checks the entered user name and password, then
 * AsyncCallWS sends them to the register service and reads back an integer result code. Any code
 * other than -999, -1 or 0 stores the pair locally through DBHelper and opens FLMainActivity;
 * those three codes each show an alert instead. uid and pwd are fields because the click handler
 * sets them and onPostExecute reads them after the request returns.
 */
package com.lanrobex.cricz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrobex.cricz.util.DBHelper;
import com.lanrobex.cricz.util.WebServiceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends ActionBarActivity {

	/**
	 * Local store for accepted credentials; it is written only after the service reports success.
	 */
	private DBHelper dbHelper = new DBHelper(this);
	private String uid, pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		final EditText userName = (EditText)findViewById(R.id.reg_user);
		final EditText password = (EditText)findViewById(R.id.reg_password);
		
		Button register = (Button)findViewById(R.id.btnRegister);
		register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A null Editable becomes an empty string, and spaces at either end are trimmed
				// before the check.
				uid = (userName.getText() != null) ? userName.getText().toString().trim() : "";
    			pwd = (password.getText() != null) ? password.getText().toString().trim() : "";

    			// Only letters, digits and spaces are allowed
    			Pattern p = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
    			// find() is true if even one character outside the class appears: "bob_1" fails on
    			// the underscore, while "bob 1" passes because inner spaces survive the trim.
    			Matcher uid_m = p.matcher(uid), pwd_m = p.matcher(pwd);
    			boolean uid_b = uid_m.find(), pwd_b = pwd_m.find();

    			// A blank field or any disallowed character shows the alert and sends no request.
    			if(uid.equalsIgnoreCase("") || pwd.equalsIgnoreCase("") || uid_b || pwd_b){
    				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
    						v.getContext());
    				// set message and title
    				alertDialogBuilder.setMessage("User Name/Password can neither be blank nor can contain any character other than digit or alphabet").setTitle("Info")
    						
    						.setNeutralButton("OK",
    								new DialogInterface.OnClickListener() {
    									@Override
    									public void onClick(DialogInterface dialog,
    											int id) {
    										dialog.cancel();
    									}
    								});

    				// create alert dialog
    				AlertDialog alertDialog = alertDialogBuilder.create();

    				// show it
    				alertDialog.show();
    			}else{
        			// v.getContext() is the activity, which the task uses for its dialogs and the
        			// next intent.
        			new AsyncCallWS(v.getContext()).execute("http://cricket-stats.example/register.php?uid="+uid+"&pwd="+pwd);
    			}
			}
		});
		
		TextView login = (TextView)findViewById(R.id.link_to_login);
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), LoginActivity.class);
				startActivity(intent);
			}
		});
	}
	
	class AsyncCallWS extends AsyncTask<String, Void, Integer> {
		private ProgressDialog prDialog = new ProgressDialog(RegisterActivity.this);
		private Context mContext;
		
		public AsyncCallWS(Context ctx){
			mContext = ctx;
		}

		@Override
		protected void onPreExecute() {
			prDialog.setMessage("Please wait..");
			prDialog.show();
		}

		@Override
		protected void onPostExecute(Integer result) {

			prDialog.dismiss();
			
			// -999 is register's default when the request or parsing fails, while -1 and 0 come
			// from the service. Every other value counts as success.
			if(result == -999) {
				errorDialog("Unknown error! Please check your connectivity!");
			} else if(result == -1) {
				errorDialog("User name already exists! Please select another name!");
			} else if(result == 0) {
				errorDialog("Problem saving the user! Please try again!");
			} else {
				// The pair is saved locally only on success, using the field values set when the
				// button was pressed.
				dbHelper.addUser(uid, pwd);
				Intent intent = new Intent(mContext, FLMainActivity.class);
				startActivity(intent);
			}
			
		}

		@Override
		protected Integer doInBackground(String... urls) {
			return register(urls[0]);

		}

		// Invoke REST
		private int register(String serviceURL) {
			
			// Stays -999 unless a result is read, so any exception ends in the connectivity
			// message.
			int result = -999;
			try {
				JSONObject json = WebServiceUtil.requestWebService(serviceURL);
				// The cast needs result to be a JSON integer. Any other type throws
				// ClassCastException, which the generic catch handles, so result stays -999.
				result = (Integer)json.get("result");
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}
		
		/**
		 * Shows message in a dismissible Info alert on mContext. It must run on the UI thread, as
		 * it does from onPostExecute.
		 */
		public void errorDialog(String message){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
			// set message and title
			alertDialogBuilder.setMessage(message).setTitle("Info")
					
					.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
		}
	}
}
