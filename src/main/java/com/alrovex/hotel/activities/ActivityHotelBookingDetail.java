/*
 * Drives the booking form for one chosen hotel room: it gathers the lead contact and every guest's
 * name for up to four rooms, checks availability and the cancellation policy, adds payment gateway
 * charges to the price, and then books. onCreate reads the price and hotel data from the intent
 * and the per-room guest counts from the application object, and initializeView fills the summary
 * and prefills the contact fields. onResume sends the cancellation policy request. Replies arrive
 * in onServiceResponse, keyed by msg.arg1. That request must succeed first, because its price
 * difference is folded into the stored prices that the charge, cash and booking steps read. A cash
 * booking goes out at once with an empty auth code. A card booking goes through
 * ActivityPaymentGateway and books in onActivityResult with the auth code it returns.
 */
package com.alrovex.hotel.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alrovex.EventType;
import com.alrovex.FlyWithUsApplication;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.base.activities.ActivityCountryAndNationality;
import com.alrovex.base.activities.ActivityDialCode;
import com.alrovex.base.activities.ActivityPaymentGateway;
import com.alrovex.base.database.ProfileTableHandler;
import com.alrovex.base.dto.TransactionChargesResponse;
import com.alrovex.base.webservices.TransactionChargesRequest;
import com.alrovex.hotel.adapter.HotelPaxTitleAdapter;
import com.alrovex.hotel.dto.CancellationPolicyResponse;
import com.alrovex.hotel.dto.CheckCashBookingResponse;
import com.alrovex.hotel.dto.HotelBookingResponse;
import com.alrovex.hotel.dto.ReviewHotelDetailsResponse;
import com.alrovex.hotel.util.HotelPaxJSONObjectMaker;
import com.alrovex.hotel.util.HotelPaxValidator;
import com.alrovex.hotel.webservices.CancellationPolicyRequest;
import com.alrovex.hotel.webservices.CheckCashBookingRequest;
import com.alrovex.hotel.webservices.HotelBookingRequest;
import com.alrovex.sliding.panel.SlidingUpPanelLayout;
import com.alrovex.utils.FontFitTextView;
import com.alrovex.utils.GlobalUtil;
import com.pk.flywithus.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityHotelBookingDetail extends HotelBaseMainActivity{

	/**
	 * Last field that showEditTextErrorMsg marked with an error, so that error can be cleared when
	 * a different field is flagged.
	 */
	private EditText editPreviouslyUsed;
	private EditText txtMobileNumberCode;
	/**
	 * Language code read from preferences; the value "Ar" selects the Arabic layout, the Arabic
	 * string resources, the Arabic date text and the bundled font.
	 */
	private String langCode;
	private SlidingUpPanelLayout mLayout;
	private EditText contactFirstName,contactLastName,contactEmail,contactMobileNumber,countryName,edtTitle;
	/**
	 * Total adults and children across all rooms, summed in initializeView and passed on to the
	 * checkout screen.
	 */
	private int mAdultCount=0, mChildCount=0;
	/**
	 * Amounts are decimal strings in the supplier currency and are multiplied by grossROE for
	 * display; mSpecialPrice equal to "0" means there is no special price. mPaymentMode stays "CC"
	 * unless the cash check succeeds, and errorMessageType is read when a message dialog's OK is
	 * tapped.
	 */
	private String errorMessageType,checkInDate,checkOutDate,mHotelName,mHotelRating,mHotelDesc,mHotelRoomType,mHotelTotalPrice,
	grossCurrency,grossROE,mMealType,mHotelImageUrl,guestOccupancy,mPromoCode,showingAmount,discountedShowingAmount,
	mPaymentMode="CC",discountedPrice,originalPrice,mSpecialPrice;
	/**
	 * roomIndex comes from the intent and is sent with the policy and booking requests; mRoomCount
	 * decides how many of the four room blocks are shown and validated.
	 */
	private int mRoomCount=0,roomIndex;
	/**
	 * Adult and child counts per room, indexed from 0, plus the child ages; they are read from the
	 * application object and used for display, validation and the occupancy JSON.
	 */
	private ArrayList<Integer> adultList=null, childList=null;
	private ArrayList<HashMap<String, String>> childAgeList=null;
	private View mCancellationPolicyView,mRoom1View,mRoom2View,mRoom3View,mRoom4View,rootLayoutView;
	/**
	 * Per-room field ID arrays in first/last name pairs, four adults then two children, filled by
	 * the showRoomN methods and handed to HotelPaxValidator.
	 */
	private int[] room1EditTextIdArray,room2EditTextIdArray,room3EditTextIdArray,room4EditTextIdArray;
	/**
	 * isCheckRoomAvailability becomes true once a policy response object arrives, which stops
	 * onResume from asking again; isCheck mirrors the terms checkbox.
	 */
	private Boolean isCheckRoomAvailability=false,isCheck=false;
	private RadioButton cashRadioButton,payNowInUSDRadioButton,payNowInPKRRadioButton;
	/**
	 * Title chosen for each adult of room 1, keyed "Adult1Title" to "Adult4Title"; the radio click
	 * handlers update it and makeJsonObjectForOccupancy passes it on through titleList.
	 */
	private HashMap<String,String> room1TitlesMap=new HashMap<String, String>();
	private HashMap<String,String> room2TitlesMap=new HashMap<String, String>();
	private HashMap<String,String> room3TitlesMap=new HashMap<String, String>();
	private HashMap<String,String> room4TitlesMap=new HashMap<String, String>();
	/**
	 * Rebuilt from the four room title maps, in room order, each time makeJsonObjectForOccupancy
	 * runs.
	 */
	private ArrayList<HashMap<String, String>> titleList=new ArrayList<HashMap<String,String>>();
	/**
	 * Earliest cancellation charge date as a "/"-separated string. It is written by a background
	 * thread and read by the cash radio listener, and it is null until that thread finishes.
	 */
	private volatile String minimumFromDateOfCancellation=null;
	private String lastSelectedPaymentOption="PKR",changedPrice="0",payableAmount,
			mDuration;
	private FlyWithUsApplication globalVariable;
	/**
	 * Container for the cancellation policy rows; showCancellationAndBookingPolicy assigns it and
	 * prepareViewForLayout appends to it, so it must be set before any row is added.
	 */
	LinearLayout ptrLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Both layouts must contain the same view IDs, because all later lookups cast findViewById
		// results without null checks.
		langCode=FlyWithUsSharedPreference.getLanguage(ActivityHotelBookingDetail.this);
		if(langCode.equals("Ar")){
			setContentView(R.layout.activity_hotel_booking_detail_ar);
		}else{
			setContentView(R.layout.activity_hotel_booking_detail);
		}
		// The room count and per-room lists are taken from the application object rather than the
		// intent, so they must be populated before this screen opens.
		globalVariable=(FlyWithUsApplication)getApplicationContext();
		mRoomCount = globalVariable.getRoomCount();
		adultList = globalVariable.getAdultList();
		childList = globalVariable.getChildList();
		childAgeList = globalVariable.getChildAgeList();
		mDuration= FlyWithUsSharedPreference.getDuration(ActivityHotelBookingDetail.this);
		Intent i = getIntent();

		if (i != null) {
			checkInDate = i.getStringExtra("CheckInDate");
			checkOutDate = i.getStringExtra("CheckOutDate");
			mHotelName = i.getStringExtra("hotel_name");
			mHotelRating = i.getStringExtra("star_rating");
			mHotelDesc = i.getStringExtra("hotel_desc");
			mHotelRoomType = i.getStringExtra("roomType");
			mMealType=i.getStringExtra("MealType");
			// getIntExtra returns -1 when the extra is absent, and that -1 is then sent as the
			// room index.
			roomIndex=i.getIntExtra("room_index", -1);
			mHotelImageUrl = i.getStringExtra("HotelImageUrl");
			grossCurrency=i.getStringExtra("grossCurrency");
			grossROE=i.getStringExtra("grossROE");

			// Picasso loads the hotel picture from its URL when one is given; otherwise the thumb
			// drawable is used as both image and placeholder.
			ImageView hotelImage=(ImageView)findViewById(R.id.imgHotelImage);
			if (mHotelImageUrl != null&&!mHotelImageUrl.equals("")) {
				Picasso.with(ActivityHotelBookingDetail.this)
						.load(mHotelImageUrl).fit()
						.placeholder(R.drawable.thumb).into(hotelImage);
			}else{
				Picasso.with(ActivityHotelBookingDetail.this).load(R.drawable.thumb).placeholder(R.drawable.thumb).into(hotelImage);
			}

			mPromoCode=i.getStringExtra("PromoCode");
			mHotelTotalPrice = i.getStringExtra("totalPrice");
			mSpecialPrice=i.getStringExtra("SpecialAmount");

			// The displayed total is the supplier total times grossROE, rounded; for example, a
			// total of "120.5" and an ROE of "280" give 33740. Both extras must parse as numbers,
			// because Double.parseDouble throws on null or non-numeric text.
			showingAmount=String.valueOf(Math.round(Double.parseDouble(mHotelTotalPrice) * Double.parseDouble(grossROE)));
			originalPrice=mHotelTotalPrice;
			// SpecialAmount must be present: the value "0" means no special price, and any other
			// value sets both the discounted supplier price and its rounded display amount.
			if(!mSpecialPrice.equals("0")){
				discountedPrice=mSpecialPrice;
				discountedShowingAmount=String.valueOf(Math.round(Double.parseDouble(mSpecialPrice) * Double.parseDouble(grossROE)));
			}
		}
		mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		// initializeView reads the intent fields set above, so it must run after them.
		initializeView();
		Typeface face = Typeface.createFromAsset(getResources().getAssets(), "fonts/DroidKufi-Regular.ttf");
		FontFitTextView includingTaxView=(FontFitTextView)findViewById(R.id.includingTax);
		includingTaxView.setTypeface(face);
		CheckBox checkBox=(CheckBox)findViewById(R.id.checkBox1);
		checkBox.setTypeface(face);
		// The terms checkbox only records its state here; onBookHotelClick refuses to continue
		// while isCheck is false.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
			{
				isCheck=isChecked;
			}
		});
		// Attaches the click listeners that switch between cash and the two card gateways; the
		// room views and layout must already be set.
		setListenerOnPaymentButton();
	}

	/**
	 * Back arrow in the header, which follows the same panel-collapse-or-finish rule as the system
	 * back key.
	 */
	public void onBackArrowClick(View v){
		onBackPressed();
	}

	/**
	 * Asks for confirmation before leaving the booking. OK opens the home screen with
	 * FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an existing home instance from
	 * the back stack.
	 */
	public void searchButtonClick(View view){
		AlertDialog.Builder builder= new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("Alert");
		builder.setMessage("You will be taken to the search home screen.");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Intent intent=new Intent(getApplicationContext(),ActivityAppHome.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.bottom_in,R.anim.top_out);
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Binds the contact fields and prefills them, either from the stored account profile or from
	 * the guest preferences. It seeds the per-room title maps, writes the hotel, date and price
	 * summary, and reveals one guest block per booked room. The whole form stays hidden until
	 * availability is confirmed. With any login type other than "Using_Account" or "As_Guest",
	 * nothing is prefilled and the title maps start empty.
	 */
	private void initializeView() {
		rootLayoutView=findViewById(R.id.rootLayout);
		View contactInfoView=findViewById(R.id.contactInfoView);
		mRoom1View=findViewById(R.id.room1View);
		mRoom2View=findViewById(R.id.room2View);
		mRoom3View=findViewById(R.id.room3View);
		mRoom4View=findViewById(R.id.room4View);
		mCancellationPolicyView=findViewById(R.id.cancellationPolicyView);
		edtTitle=(EditText)findViewById(R.id.contactInfoTitle);

		edtTitle.setOnClickListener(new OnTitleClickListener());

		contactFirstName=(EditText)contactInfoView.findViewById(R.id.contactInfoFirstName);
		contactLastName=(EditText)contactInfoView.findViewById(R.id.contactInfoLastName);
		contactEmail=(EditText)contactInfoView.findViewById(R.id.contactInfoEmail);
		contactMobileNumber=(EditText)contactInfoView.findViewById(R.id.contactInfoMobile);
		txtMobileNumberCode=(EditText)findViewById(R.id.contactInfoDialCode);
		txtMobileNumberCode.setOnClickListener(new OnDialCodeClickListener());


		countryName=(EditText)contactInfoView.findViewById(R.id.contactInfoCountry);
		countryName.setOnClickListener(new OnCountryCodeClickListener());

		String loginType= FlyWithUsSharedPreference.getLoginType(ActivityHotelBookingDetail.this);
		if(loginType!=null&&loginType.equals("Using_Account")){
			// For account logins the contact comes from the local profile table, and its first row
			// is used.
			ProfileTableHandler handler = new ProfileTableHandler(ActivityHotelBookingDetail.this);
			ArrayList<HashMap<String, String>> profileList = handler.getProfileDetails();
			if (profileList != null) {
				HashMap<String, String> map = profileList.get(0);

				//set mobile number and country code
				String activeUserMobileNumber =  map.get("Mobile_No");
				if(activeUserMobileNumber!=null&&!activeUserMobileNumber.equals("")){
					// The stored mobile number is "code/number", so "+92/3001234567" fills the
					// dial code and the number separately; a value without a slash is taken as the
					// number with the default code "+92".
					if (activeUserMobileNumber.contains("/")) {
						String[] mobileNumberArray = activeUserMobileNumber.split("/");
						if (mobileNumberArray.length >= 2) {
							txtMobileNumberCode.setText(mobileNumberArray[0]);
							contactMobileNumber.setText(mobileNumberArray[1]);
						} else {
							txtMobileNumberCode.setText("+92");
							contactMobileNumber.setText(mobileNumberArray[0]);
						}
					} else {
						txtMobileNumberCode.setText("+92");
						contactMobileNumber.setText(activeUserMobileNumber);
					}
				}else{
					// With no stored mobile number, only the default dial code is filled and the
					// number stays empty.
					txtMobileNumberCode.setText("+92");
				}


				//set title
				String titleValue=map.get("Title");
				if(titleValue!=null&&!titleValue.equalsIgnoreCase("")){
					edtTitle.setText(titleValue);
				}else{
					// A missing title falls back to "Mr"; titleValue is reused below for room 1's
					// first adult.
					titleValue="Mr";
					edtTitle.setText(titleValue);
				}

				//set first name
				String firstName=map.get("First_Name");
				contactFirstName.setText(firstName);

				//set last name
				String lastName=map.get("Last_Name");
				contactLastName.setText(lastName);

				((EditText) mRoom1View.findViewById(R.id.room1Adult1FirstName)).setText(firstName);
				((EditText) mRoom1View.findViewById(R.id.room1Adult1LastName)).setText(lastName);


				//set email Id
				String emailId=map.get("Email_Id");
				contactEmail.setText(emailId);

				//set country Name And Code
				countryName.setText(map.get("Country"));
				// The country code is kept in the view's tag, where showSelectCountryCodeDialog
				// reads it back.
				countryName.setTag(map.get("Country_Code"));
				// Maps are seeded only while all four are empty, so choices already made are never
				// overwritten. Room 1 adult 1 gets the profile title and the matching radio:
				// Radio10 for Mr, Radio12 for Mrs, Radio11 for Miss. Every other adult gets "Mr".
				if(room1TitlesMap.size()==0&&room2TitlesMap.size()==0&&room3TitlesMap.size()==0&&room4TitlesMap.size()==0){
					for(int i=1;i<=4;i++){
						if(i==1){
							room1TitlesMap.put("Adult"+i+"Title", titleValue);
							if(titleValue.equalsIgnoreCase("Mr")){
								((RadioButton)findViewById(R.id.room1Radio10)).setChecked(true);
							}else if(titleValue.equalsIgnoreCase("Mrs")){
								((RadioButton)findViewById(R.id.room1Radio12)).setChecked(true);
							}else if(titleValue.equalsIgnoreCase("Miss")){
								((RadioButton)findViewById(R.id.room1Radio11)).setChecked(true);
							}
						}else{
							room1TitlesMap.put("Adult"+i+"Title", "Mr");
						}
						room2TitlesMap.put("Adult"+i+"Title","Mr");
						room3TitlesMap.put("Adult"+i+"Title","Mr");
						room4TitlesMap.put("Adult"+i+"Title","Mr");
					}
				}
			}
		}else if(loginType!=null&&loginType.equals("As_Guest")){
			// Guest logins fill the contact from preferences; the dial code is always "+92" and
			// the title always "Mr".
			txtMobileNumberCode.setText("+92");
			contactMobileNumber.setText(FlyWithUsSharedPreference.getUserMobileNumber(ActivityHotelBookingDetail.this));
			String fullName=FlyWithUsSharedPreference.getUserProfileName(ActivityHotelBookingDetail.this);
			if(fullName!=null){
				edtTitle.setText("Mr");
				// The stored full name is split on single spaces. Three or more words give "first
				// second" as the first name and the third word as the last, so "Ali Raza Khan"
				// becomes "Ali Raza" and "Khan"; any further words are dropped.
				String[] fullNameArray=fullName.split(" ");
				if(fullNameArray.length>=3){
					contactFirstName.setText(String.format("%s %s", fullNameArray[0],fullNameArray[1]));
					contactLastName.setText(fullNameArray[2]);
					((EditText) mRoom1View.findViewById(R.id.room1Adult1FirstName)).setText(String.format("%s %s", fullNameArray[0],fullNameArray[1]));
					((EditText) mRoom1View.findViewById(R.id.room1Adult1LastName)).setText(fullNameArray[2]);
				}else if(fullNameArray.length==2){
					contactFirstName.setText(fullNameArray[0]);
					contactLastName.setText(fullNameArray[1]);
					((EditText) mRoom1View.findViewById(R.id.room1Adult1FirstName)).setText(fullNameArray[0]);
					((EditText) mRoom1View.findViewById(R.id.room1Adult1LastName)).setText(fullNameArray[1]);
				}else if(fullNameArray.length==1){
					contactFirstName.setText(fullNameArray[0]);
					contactLastName.setText("");
					((EditText) mRoom1View.findViewById(R.id.room1Adult1FirstName)).setText(fullNameArray[0]);
					((EditText) mRoom1View.findViewById(R.id.room1Adult1LastName)).setText("");
				}
			}
			contactEmail.setText(FlyWithUsSharedPreference.getUserEmailId(ActivityHotelBookingDetail.this));
			countryName.setText(FlyWithUsSharedPreference.getCountryName(ActivityHotelBookingDetail.this));
			countryName.setTag(FlyWithUsSharedPreference.getCountryCode(ActivityHotelBookingDetail.this));

			// Every adult in every room starts as "Mr" for guests, matching the contact title set
			// above.
			if(room1TitlesMap.size()==0&&room2TitlesMap.size()==0&&room3TitlesMap.size()==0&&room4TitlesMap.size()==0){
				for(int i=1;i<=4;i++){
					room1TitlesMap.put("Adult"+i+"Title", "Mr");
					room2TitlesMap.put("Adult"+i+"Title","Mr");
					room3TitlesMap.put("Adult"+i+"Title","Mr");
					room4TitlesMap.put("Adult"+i+"Title","Mr");
				}
			}
		}


		//set room type
		((TextView)findViewById(R.id.txtRoomType)).setText(mHotelRoomType);
		((TextView)findViewById(R.id.txtRoomCount)).setText(String.format("%s    %s", getResources().getString(R.string.room_text),String.valueOf(mRoomCount)));
		((TextView)findViewById(R.id.txtNightCount)).setText(String.format("%s    %s", getResources().getString(R.string.night_text),mDuration));
		((TextView)findViewById(R.id.txtTotalPrice)).setText(String.format("%s %s", grossCurrency, showingAmount));
		// When there is a special price, the original total gets an outlined background and the
		// discounted display amount appears beside it.
		if(!mSpecialPrice.equalsIgnoreCase("0")){
			findViewById(R.id.txtTotalPrice).setBackgroundResource(R.drawable.stroke_line_blue);
			findViewById(R.id.txtSpecialPrice).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.txtSpecialPrice)).setText(String.format("%s %s", grossCurrency,discountedShowingAmount));
		}

		((TextView)findViewById(R.id.txtHotelName)).setText(mHotelName);
		((RatingBar)findViewById(R.id.ratingBar2)).setRating(Float.parseFloat(mHotelRating));
		((TextView)findViewById(R.id.txtHotelAddress)).setText(mHotelDesc.replaceAll("\\<.*?>",""));
		// The dates are split on "/" and need at least four parts. The first three characters of
		// part 3 are shown as the day name, followed by part 1 and part 2; the Arabic branch maps
		// the day and month through GlobalUtil.
		String[] checkInParts=checkInDate.split("/");
		String[] checkOutParts=checkOutDate.split("/");
		if(langCode.equals("Ar")){
			((TextView)findViewById(R.id.txtCheckInDate)).setText(String.format("%s\u060c %s %s", GlobalUtil.getSortDayInArabic(checkInParts[3].substring(0, 3)),checkInParts[1],GlobalUtil.getMonthInArabic(checkInParts[2])));
			((TextView)findViewById(R.id.txtCheckOutDate)).setText(String.format("%s\u060c %s %s", GlobalUtil.getSortDayInArabic(checkOutParts[3].substring(0, 3)),checkOutParts[1],GlobalUtil.getMonthInArabic(checkOutParts[2])));
		}else{
			((TextView)findViewById(R.id.txtCheckInDate)).setText(String.format("%s,  %s %s", checkInParts[3].substring(0, 3),checkInParts[1],checkInParts[2]));
			((TextView)findViewById(R.id.txtCheckOutDate)).setText(String.format("%s,  %s %s", checkOutParts[3].substring(0, 3),checkOutParts[1],checkOutParts[2]));
		}


		// Counts are summed over the booked rooms only, so adultList and childList need at least
		// mRoomCount entries.
		int adultCount=0,childCount=0;
		for(int  i=0;i<mRoomCount;i++){
			adultCount=adultCount+adultList.get(i);
			childCount=childCount+childList.get(i);
		}

		mAdultCount=adultCount;
		mChildCount=childCount;
		// A zero adult or child total hides its counter instead of showing "x 0".
		if(adultCount>=1){
			TextView adultCountTextView=(TextView)findViewById(R.id.txtAdultCount);
			adultCountTextView.setText(String.format("x %s", String.valueOf(adultCount)));
		}else{
			findViewById(R.id.txtAdultCount).setVisibility(View.GONE);
		}
		if(childCount>=1){
			TextView childCountTextView=(TextView)findViewById(R.id.txtChildCount);
			childCountTextView.setText(String.format("x %s", String.valueOf(childCount)));
		}else{
			findViewById(R.id.txtChildCount).setVisibility(View.GONE);
		}

		// Room blocks are revealed cumulatively: a count of 3 shows blocks 1 to 3 and leaves block
		// 4 hidden.
		if(mRoomCount>=1){
			mRoom1View.setVisibility(View.VISIBLE);
			showRoom1AdultAndChildView(adultList.get(0), childList.get(0));
		}

		if(mRoomCount>=2){
			mRoom2View.setVisibility(View.VISIBLE);
			showRoom2AdultAndChildView(adultList.get(1), childList.get(1));
		}

		if(mRoomCount>=3){
			mRoom3View.setVisibility(View.VISIBLE);
			showRoom3AdultAndChildView(adultList.get(2), childList.get(2));
		}

		if(mRoomCount>=4){
			mRoom4View.setVisibility(View.VISIBLE);
			showRoom4AdultAndChildView(adultList.get(3), childList.get(3));
		}
		// The guest form stays hidden until the cancellation policy response allows booking.
		findViewById(R.id.scrollView1).setVisibility(View.GONE);
	}

	/**
	 * Builds room 1's field ID table in the order HotelPaxValidator walks it (adults 1 to 4, then
	 * children 1 to 2, each first then last name), then reveals the rows for the given counts.
	 */
	private void showRoom1AdultAndChildView(int adultCount, int childCount) {
		room1EditTextIdArray=new int[]{R.id.room1Adult1FirstName,R.id.room1Adult1LastName,R.id.room1Adult2FirstName,R.id.room1Adult2LastName,
				R.id.room1Adult3FirstName,R.id.room1Adult3LastName,R.id.room1Adult4FirstName,R.id.room1Adult4LastName,R.id.room1Child1FirstName,R.id.room1Child1LastName,
				R.id.room1Child2FirstName,R.id.room1Child2LastName};
		showAdultAndChildView(mRoom1View, adultCount, childCount);
	}

	/**
	 * Room 2 counterpart of showRoom1AdultAndChildView; validation for room 2 depends on this ID
	 * table.
	 */
	private void showRoom2AdultAndChildView(int adultCount, int childCount) {
		room2EditTextIdArray=new int[]{R.id.room2Adult1FirstName,R.id.room2Adult1LastName,R.id.room2Adult2FirstName,R.id.room2Adult2LastName,
				R.id.room2Adult3FirstName,R.id.room2Adult3LastName,R.id.room2Adult4FirstName,R.id.room2Adult4LastName,R.id.room2Child1FirstName,R.id.room2Child1LastName,
				R.id.room2Child2FirstName,R.id.room2Child2LastName};
		showAdultAndChildView(mRoom2View, adultCount, childCount);
	}

	/**
	 * Room 3 counterpart; the ID table it sets is only created when at least three rooms are
	 * shown.
	 */
	private void showRoom3AdultAndChildView(int adultCount, int childCount) {
		room3EditTextIdArray=new int[]{R.id.room3Adult1FirstName,R.id.room3Adult1LastName,R.id.room3Adult2FirstName,R.id.room3Adult2LastName,
				R.id.room3Adult3FirstName,R.id.room3Adult3LastName,R.id.room3Adult4FirstName,R.id.room3Adult4LastName,R.id.room3Child1FirstName,R.id.room3Child1LastName,
				R.id.room3Child2FirstName,R.id.room3Child2LastName};
		showAdultAndChildView(mRoom3View, adultCount, childCount);
	}

	/**
	 * Room 4 counterpart; the ID table it sets is only created when four rooms are shown.
	 */
	private void showRoom4AdultAndChildView(int adultCount, int childCount) {
		room4EditTextIdArray=new int[]{R.id.room4Adult1FirstName,R.id.room4Adult1LastName,R.id.room4Adult2FirstName,R.id.room4Adult2LastName,
				R.id.room4Adult3FirstName,R.id.room4Adult3LastName,R.id.room4Adult4FirstName,R.id.room4Adult4LastName,R.id.room4Child1FirstName,R.id.room4Child1LastName,
				R.id.room4Child2FirstName,R.id.room4Child2LastName};
		showAdultAndChildView(mRoom4View, adultCount, childCount);
	}

	/**
	 * Works out which room block was passed by comparing view IDs, then reveals one adult row per
	 * adult (up to four) and one child row per child (up to two); higher counts are ignored. The
	 * adult 1 radios get the bundled font only in Arabic, while the adult 2 to 4 radios always get
	 * it.
	 */
	@SuppressWarnings("deprecation")
	private void showAdultAndChildView(View view,int adultCount,int childCount) {

		if(adultCount>=1){
			if(view.getId()==mRoom1View.getId()){
				mRoom1View.findViewById(R.id.room1Adult1Layout).setVisibility(View.VISIBLE);
				if(langCode.equals("Ar")){
					addCustomFontToAdultAndChildViews(new int[]{R.id.room1Radio10,R.id.room1Radio11,R.id.room1Radio12});
				}
			}else if(view.getId()==mRoom2View.getId()){
				mRoom2View.findViewById(R.id.room2Adult1Layout).setVisibility(View.VISIBLE);
				if(langCode.equals("Ar")){
					addCustomFontToAdultAndChildViews(new int[]{R.id.room2Radio10,R.id.room2Radio11,R.id.room2Radio12});
				}
			}else if(view.getId()==mRoom3View.getId()){
				mRoom3View.findViewById(R.id.room3Adult1Layout).setVisibility(View.VISIBLE);
				if(langCode.equals("Ar")){
					addCustomFontToAdultAndChildViews(new int[]{R.id.room3Radio10,R.id.room3Radio11,R.id.room3Radio12});
				}
			}else if(view.getId()==mRoom4View.getId()){
				mRoom4View.findViewById(R.id.room4Adult1Layout).setVisibility(View.VISIBLE);
				if(langCode.equals("Ar")){
					addCustomFontToAdultAndChildViews(new int[]{R.id.room4Radio10,R.id.room4Radio11,R.id.room4Radio12});
				}
			}
		}

		if(adultCount>=2){
			if(view.getId()==mRoom1View.getId()){
				mRoom1View.findViewById(R.id.room1Adult2Layout).setVisibility(View.VISIBLE);
				addCustomFontToAdultAndChildViews(new int[]{R.id.room1Radio20,R.id.room1Radio21,R.id.room1Radio22});
			}else if(view.getId()==mRoom2View.getId()){
				mRoom2View.findViewById(R.id.room2Adult2Layout).setVisibility(View.VISIBLE);
				addCustomFontToAdultAndChildViews(new int[]{R.id.room2Radio20,R.id.room2Radio21,R.id.room2Radio22});
			}else if(view.getId()==mRoom3View.getId()){
				mRoom3View.findViewById(R.id.room3Adult2Layout).setVisibility(View.VISIBLE);
				addCustomFontToAdultAndChildViews(new int[]{R.id.room3Radio20,R.id.room3Radio21,R.id.room3Radio22});
			}else if(view.getId()==mRoom4View.getId()){
				mRoom4View.findViewById(R.id.room4Adult2Layout).setVisibility(View.VISIBLE);
				addCustomFontToAdultAndChildViews(new int[]{R.id.room4Radio20,R.id.room4Radio21,R.id.room4Radio22});
			}
		}

		if(adultCount>=3){
			if(view.getId()==mRoom1View.getId()){
				mRoom1View.findViewById(R.id.room1Adult3Layout).setVisibility(View.VISIBLE);
				addCustomFontToAdultAndChildViews(new int[]{R.id.room1Radio30,R.id.room1Radio31,R.id.room1Radio32});
			}else if(view.getId()==mRoom2View.getId()){
				mRoom2View.findViewById(R.id.room2Adult3Layout).setVisibility(View.VISIBLE);
				addCustomFontToAdultAndChildViews(new int[]{R.id.room2Radio30,R.id.room2Radio31,R.id.room2Radio32});
			}else if(view.getId()==mRoom3View.getId()){
				mRoom3View.findViewById(R.id.room3Adult3Layout).setVisibility(View.VISIBLE);
				addCustomFontToAdultAndChildViews(new int[]{R.id.room3Radio30,R.id.room3Radio31,R.id.room3Radio32});
			}else if(view.getId()==mRoom4View.getId()){
				mRoom4View.findViewById(R.id.room4Adult3Layout).setVisibility(View.VISIBLE);
				addCustomFontToAdultAndChildViews(new int[]{R.id.room4Radio30,R.id.room4Radio31,R.id.room4Radio32});
			}
		}

		if(adultCount>=4){
			if(view.getId()==mRoom1View.getId()){
				mRoom1View.findViewById(R.id.room1Adult4Layout).setVisibility(View.VISIBLE);
				addCustomFontToAdultAndChildViews(new int[]{R.id.room1Radio40,R.id.room1Radio41,R.id.room1Radio42});
			}else if(view.getId()==mRoom2View.getId()){
				mRoom2View.findViewById(R.id.room2Adult4Layout).setVisibility(View.VISIBLE);
				addCustomFontToAdultAndChildViews(new int[]{R.id.room2Radio40,R.id.room2Radio41,R.id.room2Radio42});
			}else if(view.getId()==mRoom3View.getId()){
				mRoom3View.findViewById(R.id.room3Adult4Layout).setVisibility(View.VISIBLE);
				addCustomFontToAdultAndChildViews(new int[]{R.id.room3Radio40,R.id.room3Radio41,R.id.room3Radio42});
			}else if(view.getId()==mRoom4View.getId()){
				mRoom4View.findViewById(R.id.room4Adult4Layout).setVisibility(View.VISIBLE);
				addCustomFontToAdultAndChildViews(new int[]{R.id.room4Radio40,R.id.room4Radio41,R.id.room4Radio42});
			}
		}


		// Each visible child row gets a title spinner offering only "Master" and "Miss".
		if(childCount>=1){
			if(view.getId()==mRoom1View.getId()){
				mRoom1View.findViewById(R.id.room1Child1Layout).setVisibility(View.VISIBLE);
				((Spinner)mRoom1View.findViewById(R.id.room1Child1Title)).setAdapter(new HotelPaxTitleAdapter(this, new String[]{"Master","Miss"}));
			}else if(view.getId()==mRoom2View.getId()){
				mRoom2View.findViewById(R.id.room2Child1Layout).setVisibility(View.VISIBLE);
				((Spinner)mRoom2View.findViewById(R.id.room2Child1Title)).setAdapter(new HotelPaxTitleAdapter(this, new String[]{"Master","Miss"}));
			}else if(view.getId()==mRoom3View.getId()){
				mRoom3View.findViewById(R.id.room3Child1Layout).setVisibility(View.VISIBLE);
				((Spinner)mRoom3View.findViewById(R.id.room3Child1Title)).setAdapter(new HotelPaxTitleAdapter(this, new String[]{"Master","Miss"}));
			}else if(view.getId()==mRoom4View.getId()){
				mRoom4View.findViewById(R.id.room4Child1Layout).setVisibility(View.VISIBLE);
				((Spinner)mRoom4View.findViewById(R.id.room4Child1Title)).setAdapter(new HotelPaxTitleAdapter(this, new String[]{"Master","Miss"}));
			}
		}

		if(childCount>=2){
			if(view.getId()==mRoom1View.getId()){
				mRoom1View.findViewById(R.id.room1Child2Layout).setVisibility(View.VISIBLE);
				((Spinner)mRoom1View.findViewById(R.id.room1Child2Title)).setAdapter(new HotelPaxTitleAdapter(this, new String[]{"Master","Miss"}));
			}else if(view.getId()==mRoom2View.getId()){
				mRoom2View.findViewById(R.id.room2Child2Layout).setVisibility(View.VISIBLE);
				((Spinner)mRoom2View.findViewById(R.id.room2Child2Title)).setAdapter(new HotelPaxTitleAdapter(this, new String[]{"Master","Miss"}));
			}else if(view.getId()==mRoom3View.getId()){
				mRoom3View.findViewById(R.id.room3Child2Layout).setVisibility(View.VISIBLE);
				((Spinner)mRoom3View.findViewById(R.id.room3Child2Title)).setAdapter(new HotelPaxTitleAdapter(this, new String[]{"Master","Miss"}));
			}else if(view.getId()==mRoom4View.getId()){
				mRoom4View.findViewById(R.id.room4Child2Layout).setVisibility(View.VISIBLE);
				((Spinner)mRoom4View.findViewById(R.id.room4Child2Title)).setAdapter(new HotelPaxTitleAdapter(this, new String[]{"Master","Miss"}));
			}
		}
	}

	/**
	 * Loads the bundled font from assets on every call and applies it to each radio button. The
	 * IDs are looked up across the whole activity, so they must be unique.
	 */
	@SuppressWarnings("deprecation")
	private void addCustomFontToAdultAndChildViews(int[] RadioButtonIdArray) {
		Typeface face = Typeface.createFromAsset(getResources().getAssets(), "fonts/DroidKufi-Regular.ttf");
		for(int i=0;i<RadioButtonIdArray.length;i++){
			((RadioButton)findViewById(RadioButtonIdArray[i])).setTypeface(face);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The availability check repeats on every resume until a policy response object arrives.
		// Returning from the picker or payment screens after that does not send it again.
		if(!isCheckRoomAvailability){
			checkRoomAvailabilityToBookNow();
		}
	}

	/**
	 * Checks run in this order: terms accepted, network, all visible guest names, then contact
	 * first name, last name and mobile. Only the first failure is reported. Cash books straight
	 * away, while a card payment opens the gateway screen first.
	 */
	public void onBookHotelClick(View v){
		if(isCheck){
			if(!GlobalUtil.isNetworkAvailable(ActivityHotelBookingDetail.this)){
				errorMessageType=getResources().getString(R.string.hide_and_dismiss_text);
				if(langCode.equals("Ar")){
					if (!isFinishing()){
						showDialog(getResources().getString(R.string.network_text_error_ar));
					}
				}else{
					if (!isFinishing()){
						showDialog(getResources().getString(R.string.network_text_error));
					}
				}
			}else if(!validateBlankField()){
				errorMessageType=getResources().getString(R.string.hide_only_text);
				if(langCode.equals("Ar")){
					if (!isFinishing()){
						showDialog(getResources().getString(R.string.fill_blank_message_text_ar));
					}
				}else{
					if (!isFinishing()){
						showDialog(getResources().getString(R.string.fill_blank_message_text));
					}
				}
			}else if(GlobalUtil.isNull(contactFirstName.getText().toString())){
				// These contact checks mark the field itself with an inline error instead of
				// opening a dialog.
				showEditTextErrorMsg(contactFirstName, "first name can not be blank");
			}else if(GlobalUtil.isNull(contactLastName.getText().toString())){
				showEditTextErrorMsg(contactLastName, "last name can not be blank");
			}else if(GlobalUtil.isNull(contactMobileNumber.getText().toString())||contactMobileNumber.getText().toString().contains("null")){
				// The mobile number is also refused when its text contains "null", not only when
				// it is blank.
				showEditTextErrorMsg(contactMobileNumber, "mobile number can not be blank");
			}else{
				// The guest names are packed into guestOccupancy before booking, replacing the
				// count-only version used for the policy request.
				if(mPaymentMode.equalsIgnoreCase("CASH")){
					makeJsonObjectForOccupancy();
					callWebServiceToBookHotel("");
				}else{
					startActivityForPayment();
				}
			}
		}else{
			errorMessageType=getResources().getString(R.string.hide_only_text);
			if(langCode.equals("Ar")){
				if (!isFinishing()){
					showDialog(getResources().getString(R.string.check_term_and_cond_text_ar));
				}
			}else{
				if (!isFinishing()){
					showDialog(getResources().getString(R.string.check_term_and_cond_text));
				}
			}
		}

	}


	/**
	 * Asks for the transaction charges of the given gateway and currency, with a fixed channel,
	 * company code and PKR company currency. The reply comes back through mNetworkHandler as
	 * APPLYING_CHARGES.
	 */
	private void CallWebServiceForApplyingCharges(String pgCode,String trans_currency) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Channel", "online-dc");
		paramsMap.put("CompCode", "HTS");
		paramsMap.put("CompCurr", "PKR");
		paramsMap.put("PgCode", pgCode);
		paramsMap.put("ROECurr", trans_currency);
		paramsMap.put("TransCurr", trans_currency);
		new TransactionChargesRequest(ActivityHotelBookingDetail.this, mNetworkHandler, paramsMap).start();

	}
	/**
	 * Cash triggers a server check, and either card option records its currency and requests fresh
	 * charges. A refused cash choice reverts to the last card option.
	 */
	private void setListenerOnPaymentButton(){
		cashRadioButton=(RadioButton)findViewById(R.id.radio0);
		payNowInUSDRadioButton=(RadioButton)findViewById(R.id.radio1);
		payNowInPKRRadioButton=(RadioButton)findViewById(R.id.radio2);

		cashRadioButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Is the button now checked?
				boolean checked = ((RadioButton) view).isChecked();
				// Cash is offered only when the earliest cancellation charge date is at least two
				// days away. For example, today plus three days gives 3 and goes on to the server
				// check, while one day, or a date not yet computed, gives a value below 2 and is
				// refused.
				if (checked) {
					String[] todayParts = GlobalUtil.getCurrentDate().split("/");
					// The first charged date is worked out off the UI thread; until it is there, cash is refused.
					String[] cancellationDateParts=minimumFromDateOfCancellation==null?null:minimumFromDateOfCancellation.split("/");
					int days=cancellationDateParts==null?0:GlobalUtil.getDaysBetweenTwoDate(todayParts, cancellationDateParts);
					if(days>=2){
						callWebServiceToCheckCashBooking();
					}else{
						cashRadioButton.setChecked(false);
						if(lastSelectedPaymentOption.equalsIgnoreCase("USD")){
							payNowInUSDRadioButton.setChecked(true);
						}else if(lastSelectedPaymentOption.equalsIgnoreCase("PKR")){
							payNowInPKRRadioButton.setChecked(true);
						}
						Toast.makeText(ActivityHotelBookingDetail.this, "Cash Booking is not allowed.", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		payNowInUSDRadioButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Is the button now checked?
				boolean checked = ((RadioButton) view).isChecked();
				if (checked) {
					// The currency is recorded before the request, because the charges response
					// labels amounts with it and startActivityForPayment picks the gateway code
					// from it.
					lastSelectedPaymentOption="USD";
					mPaymentMode="CC";
					if(langCode.equals("Ar")){
						showProgress(rootLayoutView, EventType.APPLYING_CHARGES, "\u0627\u0631\u062c\u0648\u0643 \u0627\u0646\u062a\u0638\u0631...", langCode);
					}else{
						showProgress(rootLayoutView, EventType.APPLYING_CHARGES, "Please wait...", langCode);
					}
					CallWebServiceForApplyingCharges("BNKLFUSD", "USD");
				}
			}
		});

		payNowInPKRRadioButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Is the button now checked?
				boolean checked = ((RadioButton) view).isChecked();
				if (checked) {
					lastSelectedPaymentOption="PKR";
					mPaymentMode="CC";
					if(langCode.equals("Ar")){
						showProgress(rootLayoutView, EventType.APPLYING_CHARGES, "\u0627\u0631\u062c\u0648\u0643 \u0627\u0646\u062a\u0638\u0631...", langCode);
					}else{
						showProgress(rootLayoutView, EventType.APPLYING_CHARGES, "Please wait...", langCode);
					}
					CallWebServiceForApplyingCharges("BNKLFPKR", "PKR");
				}
			}
		});

	}
	/**
	 * Packs the typed guest names first, so guestOccupancy is ready when onActivityResult books
	 * after payment. It passes payableAmount from the latest charges response, which stays null if
	 * no such response has set it.
	 */
	private void startActivityForPayment(){
		makeJsonObjectForOccupancy();
		Intent activityIntent=new Intent(ActivityHotelBookingDetail.this,ActivityPaymentGateway.class);
		activityIntent.putExtra("Total_Amount", payableAmount);
		Log.d("Total_Amount",">>"+payableAmount);
		activityIntent.putExtra("UserEmail", contactEmail.getText().toString().trim());
		activityIntent.putExtra("UserFirstName", contactFirstName.getText().toString().trim());
		activityIntent.putExtra("UserMobile", contactMobileNumber.getText().toString().trim());
		// An empty last name is sent as "" rather than trimmed text.
		if(contactLastName.getText().toString().length()==0){
			activityIntent.putExtra("UserLastName","");
		}else{
			activityIntent.putExtra("UserLastName", contactLastName.getText().toString().trim());
		}
		if(lastSelectedPaymentOption.equalsIgnoreCase("USD")){
			activityIntent.putExtra("GetWayCode", "BNKLFUSD");
			activityIntent.putExtra("PGCurrency", "USD");
		}else if(lastSelectedPaymentOption.equalsIgnoreCase("PKR")){
			activityIntent.putExtra("GetWayCode", "BNKLFPKR");
			activityIntent.putExtra("PGCurrency", "PKR");
		}

		// The result comes back to onActivityResult under request code 786, where the payment
		// status and auth code are read.
		startActivityForResult(activityIntent, 786);
		overridePendingTransition(R.anim.right_in,R.anim.left_out);
	}

	/**
	 * Keeps at most one field flagged: the previous field's error is cleared before the new one is
	 * set and remembered.
	 */
	public void showEditTextErrorMsg(EditText view,String Msg){
		if(editPreviouslyUsed==null){
			view.requestFocus();
			view.setError(Msg);
		}else{
			editPreviouslyUsed.setError(null);
			view.requestFocus();
			view.setError(Msg);
		}
		editPreviouslyUsed=view;
	}

	/**
	 * With no network, the dialog closes the screen on OK. Otherwise occupancy is built from
	 * counts and child ages only, with no names yet, and the policy request is sent only when that
	 * JSON is not null.
	 */
	private void checkRoomAvailabilityToBookNow(){
		if(!GlobalUtil.isNetworkAvailable(ActivityHotelBookingDetail.this)){
			errorMessageType="hide_and_dismiss";
			if(langCode.equals("Ar")){
				if (!isFinishing()){
					showDialog(getResources().getString(R.string.network_text_error_ar));
				}
			}else{
				if (!isFinishing()){
					showDialog(getResources().getString(R.string.network_text_error));
				}
			}
		}else{
			HotelPaxJSONObjectMaker hotelPaxJSONObjectMaker=new HotelPaxJSONObjectMaker();
			guestOccupancy=hotelPaxJSONObjectMaker.makeJsonObjectForOccupancy(mRoomCount, adultList, childList, childAgeList);
			if(guestOccupancy!=null){
				callWebServiceToCheckCancellationPolicy();
			}
		}
	}

	/**
	 * Combines the names in the visible room blocks with the four title maps into guestOccupancy;
	 * titleList is cleared first so repeated bookings do not stack the maps.
	 */
	private void makeJsonObjectForOccupancy() {
		titleList.clear();
		titleList.add(room1TitlesMap);titleList.add(room2TitlesMap);titleList.add(room3TitlesMap);titleList.add(room4TitlesMap);
		guestOccupancy=HotelPaxJSONObjectMaker.getGuestOcuupancy(mRoomCount, mRoom1View, mRoom2View, mRoom3View, mRoom4View, adultList,
				childList, childAgeList, titleList);
	}

	/**
	 * Records the tag text of the checked radio as the title of the adult whose row it is in;
	 * radios n0, n1 and n2 of row n all write key "Adult<n>Title" in room 1's map.
	 */
	public void room1AdultRadioButtonClick(View v){
		boolean checked = ((RadioButton) v).isChecked();
		if(v.getId()==R.id.room1Radio10||v.getId()==R.id.room1Radio11||v.getId()==R.id.room1Radio12){
			if(checked){
				room1TitlesMap.put("Adult1Title",v.getTag().toString());
			}
		}else if(v.getId()==R.id.room1Radio20||v.getId()==R.id.room1Radio21||v.getId()==R.id.room1Radio22){
			if(checked){
				room1TitlesMap.put("Adult2Title",v.getTag().toString());
			}
		}else if(v.getId()==R.id.room1Radio30||v.getId()==R.id.room1Radio31||v.getId()==R.id.room1Radio32){
			if(checked){
				room1TitlesMap.put("Adult3Title",v.getTag().toString());
			}
		}else if(v.getId()==R.id.room1Radio40||v.getId()==R.id.room1Radio41||v.getId()==R.id.room1Radio42){
			if(checked){
				room1TitlesMap.put("Adult4Title",v.getTag().toString());
			}
		}
	}

	/**
	 * Same mapping for room 2's radios into room2TitlesMap; an unchecked radio leaves the map
	 * unchanged.
	 */
	public void room2AdultRadioButtonClick(View v){
		boolean checked = ((RadioButton) v).isChecked();
		if(v.getId()==R.id.room2Radio10||v.getId()==R.id.room2Radio11||v.getId()==R.id.room2Radio12){
			if(checked){
				room2TitlesMap.put("Adult1Title",v.getTag().toString());
			}
		}else if(v.getId()==R.id.room2Radio20||v.getId()==R.id.room2Radio21||v.getId()==R.id.room2Radio22){
			if(checked){
				room2TitlesMap.put("Adult2Title",v.getTag().toString());
			}
		}else if(v.getId()==R.id.room2Radio30||v.getId()==R.id.room2Radio31||v.getId()==R.id.room2Radio32){
			if(checked){
				room2TitlesMap.put("Adult3Title",v.getTag().toString());
			}
		}else if(v.getId()==R.id.room2Radio40||v.getId()==R.id.room2Radio41||v.getId()==R.id.room2Radio42){
			if(checked){
				room2TitlesMap.put("Adult4Title",v.getTag().toString());
			}
		}
	}

	/**
	 * Same mapping for room 3's radios into room3TitlesMap.
	 */
	public void room3AdultRadioButtonClick(View v){
		boolean checked = ((RadioButton) v).isChecked();
		if(v.getId()==R.id.room3Radio10||v.getId()==R.id.room3Radio11||v.getId()==R.id.room3Radio12){
			if(checked){
				room3TitlesMap.put("Adult1Title",v.getTag().toString());
			}
		}else if(v.getId()==R.id.room3Radio20||v.getId()==R.id.room3Radio21||v.getId()==R.id.room3Radio22){
			if(checked){
				room3TitlesMap.put("Adult2Title",v.getTag().toString());
			}
		}else if(v.getId()==R.id.room3Radio30||v.getId()==R.id.room3Radio31||v.getId()==R.id.room3Radio32){
			if(checked){
				room3TitlesMap.put("Adult3Title",v.getTag().toString());
			}
		}else if(v.getId()==R.id.room3Radio40||v.getId()==R.id.room3Radio41||v.getId()==R.id.room3Radio42){
			if(checked){
				room3TitlesMap.put("Adult4Title",v.getTag().toString());
			}
		}
	}

	/**
	 * Same mapping for room 4's radios into room4TitlesMap.
	 */
	public void room4AdultRadioButtonClick(View v){
		boolean checked = ((RadioButton) v).isChecked();
		if(v.getId()==R.id.room4Radio10||v.getId()==R.id.room4Radio11||v.getId()==R.id.room4Radio12){
			if(checked){
				room4TitlesMap.put("Adult1Title",v.getTag().toString());
			}
		}else if(v.getId()==R.id.room4Radio20||v.getId()==R.id.room4Radio21||v.getId()==R.id.room4Radio22){
			if(checked){
				room4TitlesMap.put("Adult2Title",v.getTag().toString());
			}
		}else if(v.getId()==R.id.room4Radio30||v.getId()==R.id.room4Radio31||v.getId()==R.id.room4Radio32){
			if(checked){
				room4TitlesMap.put("Adult3Title",v.getTag().toString());
			}
		}else if(v.getId()==R.id.room4Radio40||v.getId()==R.id.room4Radio41||v.getId()==R.id.room4Radio42){
			if(checked){
				room4TitlesMap.put("Adult4Title",v.getTag().toString());
			}
		}
	}

	private void callWebServiceToCheckCancellationPolicy() {
		// Parses the cached hotel detail response from internal memory; the policy request is
		// built from it together with the stored hotel index, credentials, occupancy and current
		// payment mode.
		ReviewHotelDetailsResponse response=new ReviewHotelDetailsResponse().fromJson(GlobalUtil.readResponseFromInternalMemory("pk_hotel_detail_response", ActivityHotelBookingDetail.this), "", null, "", "", "", 0);
		if(langCode.equals("Ar")){
			showProgress(rootLayoutView, EventType.CANCELLATION_POLICY,getResources().getString(R.string.check_room_avail_text_ar), langCode);
		}else{
			showProgress(rootLayoutView, EventType.CANCELLATION_POLICY, getResources().getString(R.string.check_room_avail_text), langCode);
		}
		// The progress shown above stays up until the charges response hides it, or a failure path
		// replaces it.
		new CancellationPolicyRequest(ActivityHotelBookingDetail.this,"GetCancellationFee", mNetworkHandler, CancellationPolicyRequest.createCancellationFeeRequestString(null, null, null, null, null, null, roomIndex, FlyWithUsSharedPreference.getHotelIndex(ActivityHotelBookingDetail.this), FlyWithUsSharedPreference.getAppMaster(ActivityHotelBookingDetail.this), guestOccupancy, FlyWithUsSharedPreference.getAppAuthentication(ActivityHotelBookingDetail.this), response,mPaymentMode)).start();
	}

	private void callWebServiceToBookHotel(String authCode){
		// Reads the same cached hotel detail as the policy request, so the booking refers to the
		// same hotel data.
		ReviewHotelDetailsResponse response=new ReviewHotelDetailsResponse().fromJson(GlobalUtil.readResponseFromInternalMemory("pk_hotel_detail_response", ActivityHotelBookingDetail.this), "", null, "", "", "", 0);
		if(langCode.equals("Ar")){
			showProgress(rootLayoutView, EventType.BOOK_HOTEL, getResources().getString(R.string.prepare_your_booking_message_ar), langCode);
		}else{
			showProgress(rootLayoutView, EventType.BOOK_HOTEL, getResources().getString(R.string.prepare_your_booking_message), langCode);
		}
		// A card booking sends payableAmount from the charges step. A cash booking recomputes the
		// amount without charges as (price + price difference) × grossROE, rounded; for example,
		// 100 + 5 at an ROE of 280 gives 29400.
		String amount=payableAmount;
		if(mPaymentMode.equalsIgnoreCase("CASH")){
			if(!mSpecialPrice.equalsIgnoreCase("0")){
				// originalPrice and discountedPrice keep the pre-policy values, so the policy
				// price difference is added here exactly once.
				amount=String.valueOf(Math.round((Double.parseDouble(discountedPrice)+Double.parseDouble(changedPrice))*Double.parseDouble(grossROE)));
			}else{
				amount=String.valueOf(Math.round((Double.parseDouble(originalPrice)+Double.parseDouble(changedPrice))*Double.parseDouble(grossROE)));
			}

		}
		new HotelBookingRequest(ActivityHotelBookingDetail.this, "Hotel_Booking_Out", mNetworkHandler,
				HotelBookingRequest.createBookingRequestString(amount, authCode, contactFirstName.getText().toString().trim(),
						contactLastName.getText().toString().trim(), contactEmail.getText().toString().trim(),
						contactMobileNumber.getText().toString().trim(),
						roomIndex, FlyWithUsSharedPreference.getHotelIndex(ActivityHotelBookingDetail.this),
						FlyWithUsSharedPreference.getAppMaster(ActivityHotelBookingDetail.this), guestOccupancy,
						FlyWithUsSharedPreference.getAppAuthentication(ActivityHotelBookingDetail.this),
						response,mPaymentMode,mPromoCode)).start();
	}

	/**
	 * Call the Web service to check cash booking  is allowed for current booking
	 */
	private void callWebServiceToCheckCashBooking(){
		// The server's reply arrives as CHECK_CASH_BOOKING and decides whether mPaymentMode
		// becomes "CASH".
		if(langCode.equals("Ar")){
			showProgress(rootLayoutView, EventType.CHECK_CASH_BOOKING, "\u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u0644\u0625\u0646\u062a\u0638\u0627\u0631\u2026", langCode);
		}else{
			showProgress(rootLayoutView, EventType.CHECK_CASH_BOOKING, "Please wait...", langCode);
		}
		new CheckCashBookingRequest(ActivityHotelBookingDetail.this, mNetworkHandler).start();
	}
	/**
	 * Handles every web service reply, dispatching on msg.arg1 to the policy, charges, cash check
	 * and booking steps; each step updates the shared price and payment fields that the later
	 * steps read.
	 */
	@Override
	public void onServiceResponse(Message msg) {
		if(msg.arg1==EventType.CANCELLATION_POLICY){
			if(msg.obj!=null){
				if(msg.obj instanceof CancellationPolicyResponse){
					final CancellationPolicyResponse cancellation_policy_response=(CancellationPolicyResponse)msg.obj;
					// The flag is set as soon as a policy object arrives, whatever it contains, so
					// onResume will not retry after a refusal.
					isCheckRoomAvailability=true;
					if(cancellation_policy_response.getPolicyList()!=null){
						HashMap<String, String> firstPolicy=cancellation_policy_response.getPolicyList().get(0);
						// Only the first policy entry's "@AllowBooking" decides whether booking
						// may go ahead.
						if(firstPolicy.get("@AllowBooking").equalsIgnoreCase("True")){
							findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
							showCancellationAndBookingPolicy(cancellation_policy_response);
							// The earliest cancellation date is computed on a new thread; until it
							// finishes, the volatile field stays null and cash is refused.
							new Thread(){
								@Override
								public void run() {
									minimumFromDateOfCancellation=GlobalUtil.fidMinimumCancellationPolicyDate(cancellation_policy_response.getFromDateList());
								}
							}.start();
							changedPrice=firstPolicy.get("@PriceDiff");
							// The display total is computed before mHotelTotalPrice is updated, so
							// the difference is counted once. With total 100, difference 5 and ROE
							// 280, the display shows 29400 and the stored total becomes "105.0",
							// which the charge step then uses.
							showingAmount=String.valueOf(Math.round((Double.parseDouble(mHotelTotalPrice)+Double.parseDouble(changedPrice))*Double.parseDouble(grossROE)));
							((TextView)findViewById(R.id.txtTotalPrice)).setText(String.format("%s %s", grossCurrency, showingAmount));
							mHotelTotalPrice=String.valueOf(Double.parseDouble(mHotelTotalPrice)+Double.parseDouble(changedPrice));
							if(!mSpecialPrice.equalsIgnoreCase("0")){
								discountedShowingAmount=String.valueOf(Math.round((Double.parseDouble(mSpecialPrice)+Double.parseDouble(changedPrice))*Double.parseDouble(grossROE)));
								((TextView)findViewById(R.id.txtSpecialPrice)).setText(String.format("%s %s", grossCurrency,discountedShowingAmount));
								// The stored special price also absorbs the difference, so charges
								// on a discounted booking are computed from the adjusted amount.
								mSpecialPrice=String.valueOf(Double.parseDouble(mSpecialPrice)+Double.parseDouble(changedPrice));
							}
							// The default gateway follows the gross currency: "USD" selects the
							// USD gateway and any other currency the PKR one. The charges request
							// goes out at once, and its response hides the progress left from the
							// policy request.
							if(grossCurrency.equalsIgnoreCase("USD")){
								lastSelectedPaymentOption="USD";
								CallWebServiceForApplyingCharges("BNKLFUSD", "USD");
								// setChecked does not fire the radio's click listener, so no
								// second charges request is sent.
								payNowInUSDRadioButton.setChecked(true);
							}else{
								lastSelectedPaymentOption="PKR";
								CallWebServiceForApplyingCharges("BNKLFPKR", "PKR");
								payNowInPKRRadioButton.setChecked(true);
							}
						}else{
							// When booking is not allowed, the policy drag handle is hidden and
							// the dialog closes the screen on OK.
							hideProgress();
							findViewById(R.id.cancellationPolicyDragView).setVisibility(View.GONE);
							errorMessageType=getResources().getString(R.string.hide_and_dismiss_text);
							if(langCode.equals("Ar")){
								if (!isFinishing()){
									showDialog(getResources().getString(R.string.room_not_avail_message_ar));
								}
							}else{
								if (!isFinishing()){
									showDialog(getResources().getString(R.string.room_not_avail_message));
								}
							}
						}
					}else{
						// A response with no policy list is also treated as the room being
						// unavailable.
						findViewById(R.id.cancellationPolicyDragView).setVisibility(View.GONE);
						errorMessageType=getResources().getString(R.string.hide_and_dismiss_text);
						if(langCode.equals("Ar")){
							if (!isFinishing()){
								showDialog(getResources().getString(R.string.room_not_avail_message_ar));
							}
						}else{
							if (!isFinishing()){
								showDialog(getResources().getString(R.string.room_not_avail_message));
							}
						}
					}
				}
			}else{
				// A null policy reply shows the generic error, and OK then closes the screen.
				findViewById(R.id.cancellationPolicyDragView).setVisibility(View.GONE);
				errorMessageType=getResources().getString(R.string.hide_and_dismiss_text);
				if(langCode.equals("Ar")){
					if (!isFinishing()){
						showDialog(getResources().getString(R.string.something_wrong_text_ar));
					}
				}else{
					if (!isFinishing()){
						showDialog(getResources().getString(R.string.something_wrong_text));
					}
				}
			}
		}else if(msg.arg1==EventType.APPLYING_CHARGES){
			hideProgress();
			if(msg.obj instanceof TransactionChargesResponse){
				TransactionChargesResponse obj=(TransactionChargesResponse)msg.obj;
				HashMap<String,String> map=obj.getResponse();
				if(map!=null&&map.size()>0){
					if(map.get("IsActive").equalsIgnoreCase("true")){
						findViewById(R.id.txtAmountWithCharges).setVisibility(View.VISIBLE);
						String charge=map.get("Charge");
						String ROE=map.get("ROE");
						String total=null,additionalTransactionCharge=null, textTotal=null;
						// Percentage example: charge "2" on a price of 105 gives round(2.1) = 2,
						// so the total is 107.0, and payableAmount is round(107 × ROE).
						if(map.get("ChargeType").equalsIgnoreCase("true")){
							double sellingFare=Double.parseDouble(mHotelTotalPrice);
							additionalTransactionCharge=String.valueOf(Math.round(Double.parseDouble(charge)*sellingFare/100));
							total=String.valueOf(sellingFare+Double.parseDouble(additionalTransactionCharge));
							textTotal=String.valueOf(Math.round(Double.parseDouble(additionalTransactionCharge)*Double.parseDouble(ROE)));
							showingAmount=String.valueOf(Math.round(Double.parseDouble(total)*Double.parseDouble(grossROE)));
							((TextView)findViewById(R.id.txtTotalPrice)).setText(String.format("%s %s", grossCurrency, showingAmount));
							// With a special price, the charge, total and payable amount are
							// recomputed from the discounted price, so payableAmount reflects the
							// discount.
							if(!mSpecialPrice.equalsIgnoreCase("0")){
								double  mDiscountedPrice=Double.parseDouble(mSpecialPrice);
								additionalTransactionCharge=String.valueOf(Math.round(Double.parseDouble(charge)*mDiscountedPrice/100));
								total=String.valueOf(mDiscountedPrice+Double.parseDouble(additionalTransactionCharge));
								textTotal=String.valueOf(Math.round(Double.parseDouble(additionalTransactionCharge)*Double.parseDouble(ROE)));
								discountedShowingAmount=String.valueOf(Math.round(Double.parseDouble(total)*Double.parseDouble(grossROE)));
								((TextView)findViewById(R.id.txtSpecialPrice)).setText(String.format("%s %s", grossCurrency, discountedShowingAmount));
							}
							payableAmount=String.valueOf(Math.round(Double.parseDouble(total)*Double.parseDouble(ROE)));
							((TextView)findViewById(R.id.txtAmountWithCharges)).setText(String.format("You have to pay  %s %s  including transaction charges of  %s %s", lastSelectedPaymentOption,payableAmount,lastSelectedPaymentOption,textTotal));
						}else{
							// Flat example: a price of 105 with charge 3 gives a total of 108.0.
							// The charge alone, converted by the response's ROE, is shown as the
							// transaction fee.
							total=String.valueOf(Double.parseDouble(mHotelTotalPrice)+Double.parseDouble(charge));
							textTotal=String.valueOf(Math.round(Double.parseDouble(charge)*Double.parseDouble(ROE)));
							showingAmount=String.valueOf(Math.round(Double.parseDouble(total)*Double.parseDouble(grossROE)));
							((TextView)findViewById(R.id.txtTotalPrice)).setText(String.format("%s %s", grossCurrency, showingAmount));
							if(!mSpecialPrice.equalsIgnoreCase("0")){
								// For a special price the total is replaced by discounted price
								// plus charge, so payableAmount is based on the discounted total.
								total=String.valueOf(Double.parseDouble(mSpecialPrice)+Double.parseDouble(charge));
								discountedShowingAmount=String.valueOf(Math.round(Double.parseDouble(total)*Double.parseDouble(grossROE)));
								((TextView)findViewById(R.id.txtSpecialPrice)).setText(String.format("%s %s", grossCurrency, discountedShowingAmount));
							}
							payableAmount=String.valueOf(Math.round(Double.parseDouble(total)*Double.parseDouble(ROE)));
							((TextView)findViewById(R.id.txtAmountWithCharges)).setText(String.format("You have to pay  %s %s  including transaction charges of  %s %s", lastSelectedPaymentOption,payableAmount,lastSelectedPaymentOption,textTotal));
						}
					}else{
						// Inactive charges hide the fee line, and the payable amount is the
						// display amount, discounted when a special price exists.
						findViewById(R.id.txtAmountWithCharges).setVisibility(View.GONE);
						payableAmount=showingAmount;
						if(!mSpecialPrice.equalsIgnoreCase("0")){
							payableAmount=discountedShowingAmount;
						}
					}

				}else{
					// An empty charges map shows the generic error, and OK then closes the screen.
					errorMessageType="hide_and_dismiss";
					if (!isFinishing()){
						showDialog(getResources().getString(R.string.something_wrong_text));
					}
				}

			}else{
				errorMessageType="hide_and_dismiss";
				if (!isFinishing()){
					showDialog(getResources().getString(R.string.something_wrong_text));
				}
			}
		}else if(msg.arg1==EventType.CHECK_CASH_BOOKING){
			if(msg.obj!=null){
				hideProgress();
				if(msg.obj instanceof CheckCashBookingResponse){
					CheckCashBookingResponse obj=(CheckCashBookingResponse)msg.obj;
					if(obj.getBookingStatus()!=null){
						// A "true" status switches the booking to cash and shows amounts without
						// any charge, using the pre-policy price plus the difference. A status of
						// "false" puts back the last card radio and shows a toast.
						if(obj.getBookingStatus().equalsIgnoreCase("true")){
							if (!isFinishing()){
								mPaymentMode="CASH";
								String amount=String.valueOf(Math.round((Double.parseDouble(originalPrice)+Double.parseDouble(changedPrice))*Double.parseDouble(grossROE)));
								((TextView)findViewById(R.id.txtTotalPrice)).setText(String.format("%s %s",grossCurrency,amount));
								if(!mSpecialPrice.equalsIgnoreCase("0")){
									amount=String.valueOf(Math.round((Double.parseDouble(discountedPrice)+Double.parseDouble(changedPrice))*Double.parseDouble(grossROE)));
									((TextView)findViewById(R.id.txtSpecialPrice)).setText(String.format("%s %s", grossCurrency,amount));
								}
								((TextView)findViewById(R.id.txtAmountWithCharges)).setText(String.format("You have to pay  %s %s  including transaction charges of  %s %s", grossCurrency,amount,grossCurrency,"0"));
							}
						}else{
							cashRadioButton.setChecked(false);
							if(lastSelectedPaymentOption.equalsIgnoreCase("USD")){
								payNowInUSDRadioButton.setChecked(true);
							}else{
								payNowInPKRRadioButton.setChecked(true);
							}
							Toast.makeText(ActivityHotelBookingDetail.this, "Cash Booking is not allowed.", Toast.LENGTH_SHORT).show();
						}
					}else{
						// A missing status is treated as a service error: the card radio is
						// restored and the form is made visible again behind the dialog.
						cashRadioButton.setChecked(false);
						if(lastSelectedPaymentOption.equalsIgnoreCase("USD")){
							payNowInUSDRadioButton.setChecked(true);
						}else{
							payNowInPKRRadioButton.setChecked(true);
						}
						findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
						errorMessageType=getResources().getString(R.string.hide_only_text);
						if(langCode.equals("Ar")){
							if (!isFinishing()){
								showDialog(getResources().getString(R.string.something_wrong_text_ar));
							}
						}else{
							if (!isFinishing()){
								showDialog(getResources().getString(R.string.something_wrong_text));
							}
						}
					}
				}
			}else{
				// A null cash-check reply also restores the card option and shows the generic
				// error without closing the screen.
				cashRadioButton.setChecked(false);
				if(lastSelectedPaymentOption.equalsIgnoreCase("USD")){
					payNowInUSDRadioButton.setChecked(true);
				}else{
					payNowInPKRRadioButton.setChecked(true);
				}
				findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
				errorMessageType=getResources().getString(R.string.hide_only_text);
				if(langCode.equals("Ar")){
					if (!isFinishing()){
						showDialog(getResources().getString(R.string.something_wrong_text_ar));
					}
				}else{
					if (!isFinishing()){
						showDialog(getResources().getString(R.string.something_wrong_text));
					}
				}
			}
		}else if(msg.arg1==EventType.BOOK_HOTEL){
			// On a booking response the checkout screen receives the counts, hotel details, lead
			// name and response object. The currency label is the gross currency for cash and the
			// selected gateway currency for card.
			hideProgress();
			if(msg.obj!=null){
				if(msg.obj instanceof HotelBookingResponse){
					HotelBookingResponse obj=(HotelBookingResponse)msg.obj;
					Intent i=new Intent(ActivityHotelBookingDetail.this,ActivityHotelCheckOut.class);
					i.putExtra("RoomCount", mRoomCount);
					i.putExtra("AdultCount", mAdultCount);
					i.putExtra("ChildCount", mChildCount);
					// The amount shown at checkout repeats the rule used when the booking was
					// sent, so the cash amount there matches the amount booked.
					String amount=payableAmount;
					if(mPaymentMode.equalsIgnoreCase("CASH")){
						amount=String.valueOf(Math.round((Double.parseDouble(originalPrice)+Double.parseDouble(changedPrice))*Double.parseDouble(grossROE)));
						if(!mSpecialPrice.equalsIgnoreCase("0")){
							amount=String.valueOf(Math.round((Double.parseDouble(discountedPrice)+Double.parseDouble(changedPrice))*Double.parseDouble(grossROE)));
						}
						i.putExtra("GrossCurrency",grossCurrency);
					}else{
						i.putExtra("GrossCurrency",lastSelectedPaymentOption);
					}

					i.putExtra("TotalPrice",amount);
					i.putExtra("MealType",mMealType);
					i.putExtra("RoomType",mHotelRoomType);
					i.putExtra("HotelRating",mHotelRating);
					i.putExtra("HotelDesc",mHotelDesc);
					i.putExtra("HotelImageUrl",mHotelImageUrl);
					i.putExtra("LeadPaxName",edtTitle.getText().toString()+" "+contactFirstName.getText().toString()+" "+contactLastName.getText().toString());
					i.putExtra("Response",obj);
					startActivity(i);
					// The activity finishes after starting checkout, so back from checkout does
					// not return to this form.
					finish();
				}
			}else{
				findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
				errorMessageType=getResources().getString(R.string.hide_only_text);
				if(langCode.equals("Ar")){
					if (!isFinishing()){
						showDialog(getResources().getString(R.string.something_wrong_text_ar));
					}
				}else{
					if (!isFinishing()){
						showDialog(getResources().getString(R.string.something_wrong_text));
					}
				}
			}
		}
	}

	/**
	 * Policy and charges network failures close the screen once the dialog's OK is tapped, while
	 * booking failures keep the form for a retry. Other request types only hide the progress.
	 */
	@Override
	public void onNetworkErrorResponse(String message, int reqType) {
		hideProgress();
		if(reqType==EventType.CANCELLATION_POLICY||reqType==EventType.APPLYING_CHARGES){
			errorMessageType=getResources().getString(R.string.hide_and_dismiss_text);
			if (!isFinishing()){
				showDialog(message);
			}
		}else if(reqType==EventType.BOOK_HOTEL){
			errorMessageType=getResources().getString(R.string.hide_only_text);
			if (!isFinishing()){
				showDialog(message);
			}
		}
	}

	private void showCancellationAndBookingPolicy(CancellationPolicyResponse cancellationResponse){
		ptrLayout = (LinearLayout) mCancellationPolicyView.findViewById(R.id.parentLayout);
		LinearLayout descLayout = (LinearLayout) mCancellationPolicyView.findViewById(R.id.descLayout);
		ArrayList<HashMap<String, String>> policyList=cancellationResponse.getPolicyList();
		for(int i=0;i<policyList.size();i++){
			HashMap<String, String> policyMap = cancellationResponse.getPolicyList().get(i);
			String[] fromDateArray=policyMap.get("@DateFrom").split("/");
			String[] toDateArray=policyMap.get("@DateTo").split("/");
			String toDate=toDateArray[0]+"-"+toDateArray[1]+"-"+toDateArray[2];
			String fromDate=fromDateArray[0]+"-"+fromDateArray[1]+"-"+fromDateArray[2];
			if(!policyMap.get("@Type").isEmpty()){
				if(policyMap.get("@Type").equalsIgnoreCase("cancellation")){
					prepareViewForLayout(policyMap);
					if(policyMap.containsKey("@Desc")){
						mCancellationPolicyView.findViewById(R.id.txtNote).setVisibility(View.VISIBLE);
						TextView descView=new TextView(this);
						descView.setTextColor(Color.parseColor("#000000"));
						descView.setTextSize(12);
						descView.setPadding(0, 5, 0, 0);
						// Html.fromHtml drops the markup from the description, and the plain text
						// follows the "from - to" range after a blank line.
						descView.setText(String.format("%s - %s\n\n%s", fromDate,toDate,Html.fromHtml(policyMap.get("@Desc")).toString()));
						descLayout.addView(descView);
					}
				}
			}else{
				prepareViewForLayout(policyMap);
				if(policyMap.containsKey("@Desc")){
					mCancellationPolicyView.findViewById(R.id.txtNote).setVisibility(View.VISIBLE);
					TextView descView=new TextView(this);
					descView.setTextColor(Color.parseColor("#000000"));
					descView.setTextSize(12);
					descView.setPadding(0, 5, 0, 0);
					descView.setText(String.format("%s - %s\n\n%s", fromDate,toDate,Html.fromHtml(policyMap.get("@Desc")).toString()));
					descLayout.addView(descView);
				}
			}
		}
	}

	private void prepareViewForLayout(HashMap<String, String> policyMap) {
		View view = getLayoutInflater().inflate(R.layout.cancellation_policy_row, null);
		TextView cancellationDateTextView=(TextView)view.findViewById(R.id.textViewCancellation);
		TextView cancellationPriceTextView=(TextView)view.findViewById(R.id.textViewPrice);
		String price=policyMap.get("@Gross_Price");
		// The float product is rounded up and is used only for the zero test. For example, 0.001 ×
		// 280 = 0.28 rounds up to 1, so the row is shown as a charge, while the displayed rounded
		// amount is 0.
		int  priceInPKR=(int) Math.ceil(Float.parseFloat(grossROE)*Float.parseFloat(price));
		String mRoundPrice=String.valueOf(Math.round((Double.parseDouble(grossROE)*Double.parseDouble(price))));
		String[] fromDateArray=policyMap.get("@DateFrom").split("/");
		String[] toDateArray=policyMap.get("@DateTo").split("/");
		String toDate=toDateArray[0]+"-"+toDateArray[1]+"-"+toDateArray[2];
		String fromDate=fromDateArray[0]+"-"+fromDateArray[1]+"-"+fromDateArray[2];
		if(langCode.equals("Ar")){
			if(priceInPKR==0){
				cancellationPriceTextView.setText(String.format("\u0644\u0627\u064a\u0648\u062c\u062f \u063a\u0631\u0627\u0645\u0627\u062a \u0642\u0628\u0644  %s",toDate));
			}else{
				cancellationDateTextView.setVisibility(View.VISIBLE);
				// Arabic rows for SAR use a fixed currency label; other currencies show their code
				// before the amount.
				if(grossCurrency.equalsIgnoreCase("SAR")){
					cancellationPriceTextView.setText(String.format("%s \u0631\u064a\u0627\u0644 \u0633\u0639\u0648\u062f\u064a ", mRoundPrice));
					cancellationDateTextView.setText(String.format(" \u0641\u064a \u0648 \u0628\u0639\u062f  %s ",fromDate));
				}else{
					cancellationPriceTextView.setText(String.format("%s %s",grossCurrency,mRoundPrice));
					cancellationDateTextView.setText(String.format("%s  \u0641\u064a \u0648 \u0628\u0639\u062f ",fromDate));
				}
			}
		}else{
			if(priceInPKR==0){
				cancellationPriceTextView.setText(String.format("Free cancellation before  %s",toDate));
			}else{
				cancellationPriceTextView.setText(String.format("%s %s  on and after %s",grossCurrency,mRoundPrice,fromDate));
			}
		}
		// The row is appended to ptrLayout, which showCancellationAndBookingPolicy must have
		// assigned first.
		ptrLayout.addView(view);
	}


	/**
	 * Validates the booked rooms in order and stops at the first room with a missing name. It
	 * relies on the ID arrays built when each room block was shown.
	 */
	private boolean validateBlankField(){
		if(mRoomCount>=1){
			if(!HotelPaxValidator.isValid(adultList.get(0), childList.get(0),room1EditTextIdArray, mRoom1View)){
				return false;
			}
		}

		if(mRoomCount>=2){
			if(!HotelPaxValidator.isValid(adultList.get(1), childList.get(1),room2EditTextIdArray, mRoom2View)){
				return false;
			}
		}

		if(mRoomCount>=3){
			if(!HotelPaxValidator.isValid(adultList.get(2), childList.get(2), room3EditTextIdArray, mRoom3View)){
				return false;
			}
		}

		if(mRoomCount>=4){
			if(!HotelPaxValidator.isValid(adultList.get(3), childList.get(3), room4EditTextIdArray, mRoom4View)){
				return false;
			}
		}
		return true;
	}
	//Select Country name
	private void showSelectCountryCodeDialog() {
		// The current country code comes from the tag set during prefill; the picker result
		// returns under 0x41.
		String mCountryCode = countryName.getTag().toString();
		Intent i = new Intent(ActivityHotelBookingDetail.this,ActivityCountryAndNationality.class);
		i.putExtra("FromWhere", "Country");
		i.putExtra("Title", "Country");
		i.putExtra("Country_Code", mCountryCode);
		startActivityForResult(i, 0x41);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	///Select Dial code
	private void showSelectDialCodeDialog() {
		// The current dial code is passed to the picker, and its result returns under 0x4B.
		String dialCode = txtMobileNumberCode.getText().toString().trim();
		Intent i = new Intent(ActivityHotelBookingDetail.this, ActivityDialCode.class);
		i.putExtra("Title", "Dial Code");
		i.putExtra("Dial_Code", dialCode);
		startActivityForResult(i, 0x4B);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Results other than RESULT_OK are ignored for every request, including a cancelled
		// payment, and the form is left unchanged.
		if(resultCode==RESULT_OK){
			if (requestCode == 0x41 && data != null) {
				// put the result into corresponding EditText
				String countryInfo = data.getStringExtra("Country");
				String[] mSelectedCountryInfo;
				// The picker returns "name/code", for example "Pakistan/PK"; the name is shown and
				// the code is stored in the tag, so a value without a slash has no second part.
				mSelectedCountryInfo = countryInfo.split("/");
				countryName.setText(mSelectedCountryInfo[0]);
				countryName.setTag(mSelectedCountryInfo[1]);
			}else if (requestCode == 0x4B && data != null) {
				txtMobileNumberCode.setText(data.getStringExtra("Dial_Code"));
			}else if(requestCode==786&&data!=null){
				// Only a "True" payment status books the hotel; any other status shows a payment
				// failure dialog that keeps the screen open.
				String paymentStatus=data.getStringExtra("PaymentStatus");
				if(paymentStatus!=null&&paymentStatus.equalsIgnoreCase("True")){
					String auth= data.getStringExtra("AuthCode");
					// A missing or empty auth code is replaced by "14" before booking.
					if(auth==null||auth.equals("")){
						auth="14";
					}
					callWebServiceToBookHotel(auth);
				}else{
					errorMessageType=getResources().getString(R.string.hide_only_text);
					if(langCode.equals("Ar")){
						if (!isFinishing()){
							showDialog(getResources().getString(R.string.payment_fail_message_text_ar));
						}
					}else{
						if (!isFinishing()){
							showDialog(getResources().getString(R.string.payment_fail_message_text));
						}
					}
				}
			}


		}
	}

	/**
	 * Lets the user pick the contact title; the tapped option's text becomes the contact title,
	 * and the room title maps are left unchanged.
	 */
	private void showSelectTitleDialog() {
		final Dialog dialog = new Dialog(ActivityHotelBookingDetail.this);
		dialog.setContentView(R.layout.select_title_layout);

		TextView textView = (TextView) dialog.findViewById(R.id.mr_edit_text);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				edtTitle.setText(((TextView)view).getText().toString());
			}
		});
		textView= (TextView) dialog.findViewById(R.id.mrs_edit_text);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				edtTitle.setText(((TextView)view).getText().toString());
			}
		});
		textView=(TextView)dialog.findViewById(R.id.miss_edit_text);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				edtTitle.setText(((TextView)view).getText().toString());
			}
		});
		dialog.show();
	}

	//---Shows a message dialog; closes the screen when the error type is hide_and_dismiss
	public void showDialog(String text) {
		// The dialog cannot be dismissed by touching outside or pressing back, so OK is the only
		// way out.
		final Dialog mDialog = new Dialog(ActivityHotelBookingDetail.this,android.R.style.Theme_Translucent_NoTitleBar);
		mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mDialog.getWindow().getAttributes().dimAmount = 0.75f;
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog);
		mDialog.show();


		TextView subTextView=(TextView)mDialog.findViewById(R.id.tvSubText);
		TextView okView=(TextView)mDialog.findViewById(R.id.tvOk);
		subTextView.setText(text);
		okView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// errorMessageType is read at the moment OK is tapped, so the value set most
				// recently by any handler decides whether the screen closes.
				if(errorMessageType.equalsIgnoreCase("hide_and_dismiss")){
					finish();
					overridePendingTransition(R.anim.bottom_in,R.anim.top_out);
				}
			}
		});

	}

	/**
	 * Opens the title picker when the contact title field is tapped.
	 */
	private class OnTitleClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			showSelectTitleDialog();
		}
	}

	/**
	 * Opens the dial code picker when the dial code field is tapped.
	 */
	private class OnDialCodeClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			showSelectDialCodeDialog();
		}
	}

	/**
	 * Opens the country picker when the country field is tapped.
	 */
	private class OnCountryCodeClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			showSelectCountryCodeDialog();
		}
	}

	@Override
	public void onBackPressed() {
		// An expanded sliding panel is collapsed first, and only a back press with the panel not
		// expanded closes the screen.
		if (mLayout != null &&mLayout.getPanelState()==SlidingUpPanelLayout.PanelState.EXPANDED) {
			mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		}else {
			finish();
			overridePendingTransition(R.anim.bottom_in,R.anim.top_out);
		}
	}

}
