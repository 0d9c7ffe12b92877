/*
 * Registers a new client account with a remote SOAP service on a worker thread and reports the
 * outcome to the caller's Handler. The constructor stores the form fields. runRequest then builds
 * the envelope header and calls signUp, which escapes each user field into a fixed AddClientInfo
 * INSERT body and passes the whole envelope to callSOAPWebService. That method POSTs the XML and,
 * on HTTP 200, hands the reply body to sendResponse, which wraps it in a Message tagged
 * USER_SIGNUP. Other status codes and I/O failures send ERROR instead, and a failure while reading
 * the body sends EXCEPTION.
 */
package com.alrovex.base.webservices;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.EventType;
import com.alrovex.ThreadedRequest;
import com.alrovex.base.dto.UserSignUpResponse;
import com.alrovex.utils.GlobalUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UserSignUpRequest extends ThreadedRequest {

	private String SOAPRequestXMLHeader;

	private String title;
	private String firstName;
	private String lastName;
	private String cityName;
	private String emailId;
	private String mobileNumber;
	private String password;
	private String app_Reg_Id;
	private String countryName;
	private String countryCode;

	public UserSignUpRequest(Context context, Handler handler, String emailId,
			String title, String firstName, String lastName,
			String mobileNumber, String password, String city,
			String countryName, String countryCode) {

		super(context, handler);
		this.title = title;
		this.firstName = firstName;
		this.lastName = lastName;
		this.cityName = city;
		this.emailId = emailId;
		this.mobileNumber = mobileNumber;
		this.password = password;
		this.countryName = countryName;
		this.countryCode = countryCode;
		this.app_Reg_Id = FlyWithUsSharedPreference
				.getPushRegistrationId(context);
	}

	@Override
	protected void runRequest() {
		// Opens the envelope and declares the soapenv, e4t and e4t1 prefixes that every element in
		// signUp's body relies on; signUp reads this field, so it must run after this assignment
		// and appends the closing tag itself.
		SOAPRequestXMLHeader = "<?xml version='1.0' encoding='utf-8'?>"
				+ " <soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'"
				+ " xmlns:e4t='E4T'"
				+ " xmlns:e4t1='http://schemas.datacontract.org/2004/07/E4TServices'>";

		String URL = "https://services.travel-booking.example/e4tservices/E4TSrv.svc";

		signUp(URL);
	}

	private void signUp(String URL) {

		// Only the user fields pass through escapeXml; every other parameter is a fixed literal.
		// The mobile number fills both PHONENO and MOBILENO, countryCode goes to COUNTRY and
		// countryName to NATIONALITY.
		String bodyContent = "<soapenv:Header /><soapenv:Body><e4t:RequestXML><e4t:E4TServiceXML>"
				+ " <e4t:Master> "
				+ "<e4t1:CompCode>HTS</e4t1:CompCode><e4t1:QueryType>INSERT</e4t1:QueryType></e4t:Master> "
				+ "<e4t:Methods><e4t1:Method> <e4t1:MethodName>AddClientInfo</e4t1:MethodName></e4t1:Method> </e4t:Methods>"
				+ "<e4t:Parameters> <e4t1:Parameter> <e4t1:Name>BRANCHID</e4t1:Name> <e4t1:Value>407</e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>USERTITLE</e4t1:Name> <e4t1:Value>"
				+ escapeXml(title)
				+ "</e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>FNAME</e4t1:Name> <e4t1:Value>"
				+ escapeXml(firstName)
				+ "</e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>LNAME</e4t1:Name> <e4t1:Value>"
				+ escapeXml(lastName)
				+ "</e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>DOB</e4t1:Name> <e4t1:Value></e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>SSNO</e4t1:Name> <e4t1:Value>ABC</e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>PASSPORT_NO</e4t1:Name> <e4t1:Value></e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>USERTYPE</e4t1:Name> <e4t1:Value>DC</e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>ADDRESS</e4t1:Name> <e4t1:Value></e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>CITY</e4t1:Name> <e4t1:Value>"
				+ escapeXml(cityName)
				+ "</e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>STATE</e4t1:Name> <e4t1:Value></e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>COUNTRY</e4t1:Name> <e4t1:Value>"
				+ escapeXml(countryCode)
				+ "</e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>PINCODE</e4t1:Name> <e4t1:Value></e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>NATIONALITY</e4t1:Name> <e4t1:Value>"
				+ escapeXml(countryName)
				+ "</e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>PHONENO</e4t1:Name> <e4t1:Value>"
				+ escapeXml(mobileNumber)
				+ "</e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>fax</e4t1:Name> <e4t1:Value></e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>MOBILENO</e4t1:Name> <e4t1:Value>"
				+ escapeXml(mobileNumber)
				+ "</e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>EMAILID</e4t1:Name> <e4t1:Value>"
				+ escapeXml(emailId)
				+ "</e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>PASSWORD</e4t1:Name> <e4t1:Value>"
				+ escapeXml(password)
				+ "</e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>REMARK</e4t1:Name> <e4t1:Value>Test Client</e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>STATUS</e4t1:Name> <e4t1:Value>1</e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>PROFILEIMAGE2</e4t1:Name> <e4t1:Value></e4t1:Value> </e4t1:Parameter> "
				+ "<e4t1:Parameter> <e4t1:Name>CREATEDBY</e4t1:Name> <e4t1:Value>3</e4t1:Value> </e4t1:Parameter>"
				+ "</e4t:Parameters> "
				+ "</e4t:E4TServiceXML></e4t:RequestXML></soapenv:Body>";

		String finalStr = SOAPRequestXMLHeader
				+ bodyContent
				+ "</soapenv:Envelope>";

		String SOAPRequestName = "E4T/IE4TSrv/RequestXML";
		callSOAPWebService(URL, SOAPRequestName, finalStr);
	}

	// Escapes user input before it is placed inside the SOAP XML body
	private static String escapeXml(String value) {
		// TextUtils.htmlEncode replaces <, >, &, ' and " with entities, e.g. "Tom & Jerry" becomes
		// "Tom &amp; Jerry", so a value cannot close or open elements. A null input stays null,
		// and string concatenation in signUp then writes the text null into the element.
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	private void callSOAPWebService(String URL, String SOAPRequestName,
			String XMLfile) {
		int respCode = 0;
		HttpURLConnection connection = null;
		try {
			URL httpurl = new URL(URL);
			// Resend while no valid response code is received
			do {
				// A new connection is opened on each pass because an HttpURLConnection serves a
				// single request.
				connection = (HttpURLConnection) httpurl.openConnection();
				connection.setRequestMethod("POST");
				connection.setRequestProperty("SOAPAction", SOAPRequestName);
				connection.setRequestProperty("Content-Type", "text/xml");
				connection.setRequestProperty("SendChunked", "True");
				connection.setRequestProperty("UseCookieContainer", "True");
				// setFollowRedirects is static, so it turns off automatic redirects for every
				// HttpURLConnection created afterwards in the process; a 3xx reply therefore falls
				// into the non-200 branch.
				HttpURLConnection.setFollowRedirects(false);
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setUseCaches(true);
				// The length comes from the same trimmed bytes that are written below, so the
				// header matches the body actually sent.
				connection.setRequestProperty("Content-length", ""
						+ XMLfile.trim().getBytes().length);
				// A read stalled for 60 seconds throws an IOException, which is caught below and
				// sends ERROR.
				connection.setReadTimeout(60000);
				connection.connect();

				OutputStream out = connection.getOutputStream();

				if (out != null) {
					out.write(XMLfile.trim().getBytes());
					out.flush();
				}
				// getResponseCode returns -1 when the reply has no valid HTTP status line, the
				// only value that repeats the loop.
				respCode = connection.getResponseCode();
				Log.e("respCode", ":" + respCode);
			} while (respCode == -1);
			// Only 200 counts as success; any other status, e.g. 500, sends a bare ERROR message.
			if (respCode == 200) {
				String signUpRes = null;
				try {
					signUpRes = convertStreamToString(
							connection.getInputStream()).trim();
					sendResponse(signUpRes);
				} catch (Exception e) {
					e.printStackTrace();
					getHandler().sendEmptyMessage(ThreadedRequest.EXCEPTION);
				}
			} else {
				getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
			}
		} catch (IOException e) {
			e.printStackTrace();
			getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Decodes the stream as UTF-8 line by line, adding a newline after every line including the
	 * last, which the caller removes with trim. An IOException while reading is logged and the
	 * text read so far is returned; the stream is closed either way.
	 */
	private static String convertStreamToString(InputStream is)
			throws UnsupportedEncodingException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	private void sendResponse(String result) {

		// Every branch sets END_REQUEST with arg1 USER_SIGNUP; obj is attached only when the
		// result passes GlobalUtil.isNull and is not the literal anyType{}, so the receiver must
		// handle a null obj.
		Message message = new Message();
		message.arg1 = EventType.USER_SIGNUP;
		if (GlobalUtil.isNull(result))
			message.what = ThreadedRequest.END_REQUEST;
		else if (result.equals("anyType{}"))
			message.what = ThreadedRequest.END_REQUEST;
		else {
			message.what = ThreadedRequest.END_REQUEST;
			message.obj = new UserSignUpResponse().fromJson(result);
		}
		getHandler().sendMessage(message);
	}
}
