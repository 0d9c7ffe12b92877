/*
 * Shows and edits the user's stored profile. initializeDatas fills the form from the first row
 * returned by ProfileTableHandler. Title, dial code, country and image are chosen through a dialog
 * or through pickers whose results come back in onActivityResult. onUpdateProfileClick checks the
 * form and starts a UserProfileUpdateRequest, whose outcome arrives through onServiceResponse or
 * onNetworkErrorResponse. On a non-failure status the same form values are written back to the
 * table and to FlyWithUsSharedPreference. The mobile number is kept as one string, dial code and
 * number joined by a slash, and the image as Base64 JPEG text held in selectedProfileImageString.
 */
package com.alrovex.base.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrovex.EventType;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.database.ProfileTableHandler;
import com.alrovex.base.dto.UserProfileUpdateResponse;
import com.alrovex.base.webservices.UserProfileUpdateRequest;
import com.alrovex.hotel.activities.HotelBaseMainActivity;
import com.alrovex.utils.GlobalUtil;
import com.pk.flywithus.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityUserAccount extends HotelBaseMainActivity {

	/**
	 * Request code for the image chooser; onActivityResult also checks 0x41 for the dial code
	 * picker and 0x4B for the country picker.
	 */
	private static final int SELECT_IMAGE = 196;
	private View rootLayoutView;
	/**
	 * Base64 image text sent with the update and saved afterwards; it stays null until a stored
	 * image is loaded or a new one is picked.
	 */
	private String selectedProfileImageString;
	private TextView dialCodeTextView;
	private EditText edtFirstName, edtLastName, edtEmailId, edtMobileNo,
	edtAddress, edtZipCode, edtCity, txtTitle, txtCountry;
	private ImageView imgProfileImage;
	/**
	 * password and user_id are copied from the stored profile in onUpdateProfileClick and reused
	 * by saveUserDetailsToDatabase, so that save depends on an earlier update click in this same
	 * activity instance.
	 */
	private String password;
	private String user_id;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_user_account);
		// initializeViews must run before initializeDatas, which writes into the views it looks
		// up.
		initializeViews();
		initializeDatas();
	}
	
	private void initializeViews() {
		rootLayoutView = findViewById(R.id.rootParentLayout);
		edtFirstName=(EditText)findViewById(R.id.upFirstName);
		edtLastName=(EditText)findViewById(R.id.upLastName);
		edtEmailId=(EditText)findViewById(R.id.upEmail);
		edtMobileNo=(EditText)findViewById(R.id.upMobile);
		edtAddress=(EditText)findViewById(R.id.upAddress);
		edtZipCode=(EditText)findViewById(R.id.upZipCode);
		edtCity=(EditText)findViewById(R.id.upCity);
		// txtTitle and txtCountry get click listeners that open the title dialog and the country
		// picker; txtCountry also carries the country code in its tag, which the update and the
		// save both read.
		txtTitle=(EditText)findViewById(R.id.txtTitle);
		txtTitle.setOnClickListener(new OnTitleClickListener());
		dialCodeTextView=(TextView)findViewById(R.id.txtDialCode);
		dialCodeTextView.setOnClickListener(new OnDialCodeAndCountryClickListener("dial_code"));
		txtCountry=(EditText)findViewById(R.id.upCountry);
		txtCountry.setOnClickListener(new OnDialCodeAndCountryClickListener("country"));
		imgProfileImage=(ImageView)findViewById(R.id.profileImageView);
		imgProfileImage.setOnClickListener(new OnProfileImageChangeListener());
	}

	private class OnTitleClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			showSelectTitleDialog();
		}
	}

	/**
	 * One listener type serves two views and forWhat selects the picker; any string other than
	 * dial_code or country makes a click do nothing.
	 */
	private class OnDialCodeAndCountryClickListener implements OnClickListener{
		String forWhat;

		OnDialCodeAndCountryClickListener(String forWhat){
			this.forWhat=forWhat;
		}
		@Override
		public void onClick(View v) {
			if(forWhat.equals("dial_code")){
				String selectedDialCode = dialCodeTextView.getText().toString().trim();
				Intent intent = new Intent(ActivityUserAccount.this, ActivityDialCode.class);
				intent.putExtra("Title", "Dial Code");
				intent.putExtra("Dial_Code", selectedDialCode);
				// This request code must match the 0x41 branch of onActivityResult, which copies
				// the returned Dial_Code extra into the view.
				startActivityForResult(intent, 0x41);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}else if(forWhat.equals("country")){
				// The stored country code travels in the view's tag, set either by initializeDatas
				// or by the country picker's result.
				String countryCode = txtCountry.getTag().toString();
				Intent intent = new Intent(ActivityUserAccount.this, ActivityCountryAndNationality.class);
				intent.putExtra("FromWhere", "Country");
				intent.putExtra("Title", "Country");
				intent.putExtra("Country_Code", countryCode);
				startActivityForResult(intent, 0x4B);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}
	}

	private void initializeDatas(){
		ProfileTableHandler profileTableHandler=new ProfileTableHandler(this);
		ArrayList<HashMap<String, String>> profileDetailsList=profileTableHandler.getProfileDetails();
		if(profileDetailsList!=null){
			// Only the first row is read; saveUserDetailsToDatabase writes one row per save.
			HashMap<String, String> hmap=profileDetailsList.get(0);
			String mobileNo=hmap.get("Mobile_No");
			if(mobileNo!=null && !mobileNo.equals("") && !mobileNo.contains("null")){
				// Example: "+44/12345" splits into two parts, filling the dial code and the
				// number; "12345" alone gets the default +92; three or more parts leave both views
				// unchanged.
				String [] dialCodeAndMobileNo=hmap.get("Mobile_No").split("/");
				if(dialCodeAndMobileNo.length==1){
					dialCodeTextView.setText("+92");
					edtMobileNo.setText(dialCodeAndMobileNo[0]);
				}else if(dialCodeAndMobileNo.length==2){
					edtMobileNo.setText(dialCodeAndMobileNo[1]);
					dialCodeTextView.setText(dialCodeAndMobileNo[0]);
				}
			}else{
				// A missing or empty value, or one containing "null", falls back to +92 with an
				// empty number.
				dialCodeTextView.setText("+92");
				edtMobileNo.setText(null);
			}
			String title=hmap.get("Title");
			txtTitle.setText(title);
			String firstname=hmap.get("First_Name");
			String lastname=hmap.get("Last_Name");
			edtFirstName.setText(firstname);
			edtLastName.setText(lastname);
			String emailId=hmap.get("Email_Id");
			edtEmailId.setText(emailId);
			edtAddress.setText(hmap.get("Address"));
			edtZipCode.setText(hmap.get("Zip_Code"));
			edtCity.setText(hmap.get("City"));
			txtCountry.setText(hmap.get("Country"));
			txtCountry.setTag(hmap.get("Country_Code"));
			// The header name joins title, first and last name with spaces, or only first and last
			// when GlobalUtil.isNull reports no title.
			if(!GlobalUtil.isNull(title)){
				((TextView)findViewById(R.id.textViewName)).setText(String.format("%s %s %s", title, firstname, lastname));
			}else{
				((TextView)findViewById(R.id.textViewName)).setText(String.format("%s %s", firstname, lastname));
			}
			String profileImage = hmap.get("Profile_Image");
			// Empty text, XYZ in any case, and text containing null are skipped, leaving the
			// layout's image and a null selectedProfileImageString.
			if(profileImage != null && !profileImage.equals("") && !profileImage.equalsIgnoreCase("XYZ") && !profileImage.contains("null")){
				selectedProfileImageString = profileImage;
				Bitmap b = StringToBitMap(profileImage);
				imgProfileImage.setImageBitmap(b);
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Checks run in the order network, email, title, and only the first failure is shown; when all
	 * pass, showProgress is called and the request starts with the stored password and user id.
	 */
	public void onUpdateProfileClick(View view){
		if(!GlobalUtil.isNetworkAvailable(this)){
			if (!isFinishing())
				showDialog(getResources().getString(
						R.string.network_text_error));
		}else if(!GlobalUtil.isValidEmail(edtEmailId.getText().toString())){
			if (!isFinishing())
				showDialog(getResources().getString(
						R.string.l_valid_email_message));
		}else if(GlobalUtil.isNull(txtTitle.getText().toString())){
			if (!isFinishing())
				showDialog("Please select title");
		}else{
			showProgress(rootLayoutView, 6, "Please wait. Updating your profile", "En");
			ProfileTableHandler profileTableHandler=new ProfileTableHandler(this);
			ArrayList<HashMap<String, String>> profileDetailsList=profileTableHandler.getProfileDetails();
			if(profileDetailsList!=null){
				HashMap<String, String> hmap=profileDetailsList.get(0);
				password=hmap.get("Password");
				user_id=hmap.get("User_Id");
				Log.e("user_id", ">>"+user_id);
				// The mobile number goes out as dial code, slash, number, the same format
				// initializeDatas splits.
				new UserProfileUpdateRequest(this, mNetworkHandler, txtTitle.getText().toString().trim(),
						edtFirstName.getText().toString().trim(), edtLastName.getText().toString().trim(), 
						edtEmailId.getText().toString().trim(), dialCodeTextView.getText().toString().trim()+
						"/"+edtMobileNo.getText().toString().trim(), edtAddress.getText().toString().trim(),
						edtZipCode.getText().toString().trim(), edtCity.getText().toString().trim(), 
						txtCountry.getText().toString().trim(), txtCountry.getTag().toString(), password, user_id, selectedProfileImageString).start();
			}
		}
	}

	//Process user profile response
	@Override
	public void onServiceResponse(Message msg) {
		// arg1 USER_PROFILE_UPDATE marks the profile update result; all other values are ignored here.
		switch (msg.arg1) {
		case EventType.USER_PROFILE_UPDATE:
			if(msg.obj!=null){
				if(msg.obj instanceof UserProfileUpdateResponse){
					UserProfileUpdateResponse response=(UserProfileUpdateResponse)msg.obj;
					// A query status of "0", ignoring case, means failure; any other status counts
					// as success and triggers the local save. A non-null object of another type is
					// ignored with no message.
					if(response.getQueryStatus().equalsIgnoreCase("0")){
						// Each dialog here is opened only while the activity is not finishing, so
						// none is attached to a closing window.
						if (!isFinishing()){
							showDialog("Profile update is failed. Please try again.");
						}
					}else{
						saveUserDetailsToDatabase();
						if (!isFinishing()){
							showDialog("Your profile has been updated successfully.");
						}
					}
				}
			}else{
				if (!isFinishing())
					showDialog("Profile update is failed. Please try again.");
			}
			break;
		default:
			break;
		}
	}
	
	private void saveUserDetailsToDatabase(){
		ProfileTableHandler profileTableHandler=new ProfileTableHandler(this);
		// The table is cleared through delete before the new row goes in, because the readers in
		// this class take only the first row.
		profileTableHandler.delete();
		profileTableHandler.openDatabaseToWrite();
		HashMap<String, String> hmap=new HashMap<>();
		hmap.put("Title", txtTitle.getText().toString().trim());
		hmap.put("First_Name", edtFirstName.getText().toString().trim());
		hmap.put("Last_Name", edtLastName.getText().toString().trim());
		hmap.put("Email_Id", edtEmailId.getText().toString().trim());
		hmap.put("Mobile_No", dialCodeTextView.getText().toString().trim()+
				"/"+edtMobileNo.getText().toString().trim());
		hmap.put("Password", password);
		hmap.put("Address", edtAddress.getText().toString().trim());
		hmap.put("Zip_Code", edtZipCode.getText().toString().trim());
		hmap.put("City", edtCity.getText().toString().trim());
		hmap.put("Country", txtCountry.getText().toString().trim());
		hmap.put("Country_Code", txtCountry.getTag().toString());
		hmap.put("User_Id", user_id);
		// Image fallback order: the string picked or loaded here, then the one in
		// FlyWithUsSharedPreference, then an empty string, so Profile_Image is never null in the
		// map.
		if(selectedProfileImageString != null){
			hmap.put("Profile_Image", selectedProfileImageString);
			FlyWithUsSharedPreference.setUserProfileImageString(selectedProfileImageString, this);
		}else{
			String userProfileImage = FlyWithUsSharedPreference.getUserProfileImageString(this);
			if(userProfileImage != null){
				hmap.put("Profile_Image", userProfileImage);				
			}else{
				hmap.put("Profile_Image", "");				
			}
		}
		// The dial code is stored on its own as well as inside Mobile_No.
		hmap.put("Dial_Code", dialCodeTextView.getText().toString().trim());
		profileTableHandler.insert(hmap);
		// The preference name is title, first and last name joined by single spaces.
		FlyWithUsSharedPreference.setUserProfileName(txtTitle.getText().toString().trim()+" "+
				edtFirstName.getText().toString().trim()+" "+
				edtLastName.getText().toString().trim(), this);
		FlyWithUsSharedPreference.setUserMobileNumber(dialCodeTextView.getText().toString().trim()+
			"/"+edtMobileNo.getText().toString().trim(), this);
	}
	
	@Override
	public void onNetworkErrorResponse(String errorMessage, int eventType) {
		// Progress is hidden before the error text is shown.
		hideProgress();
		if (!isFinishing()){
			showDialog(errorMessage);
		}
	}

	/**
	 * Each of the three options copies its own text into txtTitle and closes the dialog; the
	 * dialog offers no other way to set the title.
	 */
	private void showSelectTitleDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.select_title_layout);
		dialog.findViewById(R.id.mr_edit_text).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				txtTitle.setText(((TextView)v).getText().toString());
			}
		});
		dialog.findViewById(R.id.mrs_edit_text).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				txtTitle.setText(((TextView)v).getText().toString());
			}
		});
		dialog.findViewById(R.id.miss_edit_text).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				txtTitle.setText(((TextView)v).getText().toString());
			}
		});
		dialog.show();
	}
	
	
	public void onBackArrowClick(View v){
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The full picked bitmap is shown, while a 100 by 100 copy becomes the Base64 string.
		if(requestCode == SELECT_IMAGE){
			if (resultCode == RESULT_OK) {
				if (null != data) {
					try {
						Uri contentURI = data.getData();
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
						imgProfileImage.setImageBitmap(bitmap);
						// Only the scaled copy is encoded, so the image that is uploaded and
						// stored is smaller than the one on screen.
						Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
						selectedProfileImageString = BitMapToString(resizedBitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}else if(requestCode == 0x4B){
			if (data!=null){
				String country=data.getStringExtra("Country");
				// The country picker returns name and code joined by a slash, e.g. "France/FR"
				// gives the text France and the tag FR.
				String [] array=country.split("/");
				txtCountry.setText(array[0]);
				txtCountry.setTag(array[1]);
			}
		}else if(requestCode == 0x41){
			if (data!=null){
				dialCodeTextView.setText(data.getStringExtra("Dial_Code"));
			}
		}
	}
	
	/**
	 * Returns null for null input or when decoding throws; BitmapFactory also returns null for
	 * bytes that are not an image.
	 */
	public Bitmap StringToBitMap(String encodedString) {
		try {
			if(encodedString != null){
				byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
				return bitmap;
			}else{
				return null;	
			}
			
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}

	/**
	 * JPEG at quality 80, then Base64 with DEFAULT flags, which StringToBitMap decodes with the
	 * same flags.
	 */
	public String BitMapToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		byte[] b = baos.toByteArray();
		return Base64.encodeToString(b, Base64.DEFAULT);
	}
	
	private class OnProfileImageChangeListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// The picked image returns under SELECT_IMAGE.
			ActivityUserAccount.this.startActivityForResult(Intent.createChooser(intent,"Select Picture"), SELECT_IMAGE);
		}

	}
	
	/**
	 * Modal message box: neither back nor a touch outside closes it, only the OK view, and the
	 * window behind is dimmed to 0.75. The title feature is requested before setContentView, as
	 * Android requires, and the text and OK views are looked up after show.
	 */
	@SuppressWarnings("unused")
	public void showDialog(String message) {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().setLayout(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.getWindow().getAttributes().dimAmount = 0.75f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		dialog.show();

		TextView subTextView = (TextView) dialog.findViewById(R.id.tvSubText);
		TextView okView = (TextView) dialog.findViewById(R.id.tvOk);
		subTextView.setText(message);
		okView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
