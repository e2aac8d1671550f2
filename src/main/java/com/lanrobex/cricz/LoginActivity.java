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

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class is responsible for handing login to the app
 * 
 * 
 */
public class LoginActivity extends ActionBarActivity {

	private DBHelper dbHelper = new DBHelper(this);
	private String uid, pwd;

	/**
	 * 
	 * This method is responsible for handling the user credential and validating
	 * those credentials against the registered users data
	 * 
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// User entering user id for login
		final EditText userName = (EditText) findViewById(R.id.log_user);

		// User entering password for login
		final EditText password = (EditText) findViewById(R.id.log_password);

		// Login button to fire for validation of user
		Button loginButton = (Button) findViewById(R.id.btnLogin);

		// Provide initail login event listener
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {

				// Fetch the input data user name and pwd and store it locally
				uid = (userName.getText() != null) ? userName.getText()
						.toString().trim() : "";
				pwd = (password.getText() != null) ? password.getText()
						.toString().trim() : "";

				// Only digits, letters and spaces are allowed
				Pattern p = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
				boolean isUserIdInvalid = p.matcher(uid).find();
				boolean isPwdInvalid = p.matcher(pwd).find();

				// If input does not fulfills all the criteria as listed below
				if (uid.equalsIgnoreCase("") || pwd.equalsIgnoreCase("")
						|| isUserIdInvalid == true || isPwdInvalid == true) {
					// Display an alert error box to user specifying the
					// constraints
					new AlertDialog.Builder(v.getContext())
							.setMessage(
									"User Name/Password can neither be blank nor can contain any character other than digit or alphabet")
							.setTitle("Info")
							.setNeutralButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).create().show();

				} else {
					// Its time to invoke the webservice to validate login
					// Invoke the web service asynchronisly using AsynTask class
					new AsyncCallWS(v.getContext()).execute("http://fantasy-league.example/login.php?uid=" + uid+ "&pwd=" + pwd);
				}
			}
		});

		// Registration link to register a new user
		TextView login = (TextView) findViewById(R.id.link_to_register);

		// Event handler to registration button click, which will trigger new
		// activity as RegisterActivity
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), RegisterActivity.class));
			}
		});
	}
	
	/**
	 * 
	 * This class is used to asynchronisly invoke the web service for login validation
	 * of user credentials against the registered users data
	 * and then re direct user to main activity class
	 * 
	 */
	class AsyncCallWS extends AsyncTask<String, Void, Integer> {

		private ProgressDialog prDialog = new ProgressDialog(LoginActivity.this);
		private Context mContext;
		public AsyncCallWS(Context ctx) {
            this.mContext = ctx;
        }
		
		@Override
		protected void onPreExecute() {
			prDialog.setMessage("Please wait..");
			prDialog.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			prDialog.dismiss();
			if (result == -999) {
				errorDialog("Unknown error! Please check your connectivity!");
			} else if (result == -1) {
				errorDialog("User name doesn't exists! Please register first!");
			} else {
				// Everyhing is fine and hence save the records locally
				dbHelper.addUser(uid, pwd);
				// Redirect user to main activity class
				startActivity(new Intent(mContext, FLMainActivity.class));
			}
		}

		@Override
		protected Integer doInBackground(String... params) {
			return login(params[0]);
		}

		/**
		 * This function is responsible for validating the user credentials against backend
		 * @param serviceURL
		 * @return integer indicating success or failure or any valid/non valid state
		 */
		private int login(String serviceURL) {
			int result = -999;
			try {
				JSONObject serviceResult = WebServiceUtil.requestWebService(serviceURL);
				result = (Integer) serviceResult.get("result");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		/**
		 * 
		 * This function is responsible for displaying error dialog 
		 * for exceptional situations during the login process
		 * 
		 * @param message for the details of error
		 */
		public void errorDialog(String message) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(message)
					.setTitle("Info")
					.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).create().show();
		}
	}
}
