/*
 * Retrieves the complete details of one booking by posting a hand-built SOAP 1.1 envelope. The
 * envelope names the GetCompleteBookingDetails method with referenceNo as its RESERVEREFERENCE
 * parameter. runRequest sets the header and endpoint, and getBookingHistory builds the body.
 * callSOAPWebService posts it, repeats while no valid HTTP status arrives, and forwards a 200
 * reply to sendResponse. The handler receives END_REQUEST with a TrackBookingDetailsResponse or
 * null, or else ERROR or EXCEPTION.
 */
package com.alrovex.base.webservices;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alrovex.EventType;
import com.alrovex.ThreadedRequest;
import com.alrovex.base.dto.TrackBookingDetailsResponse;
import com.alrovex.utils.GlobalUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class TrackBookingDetailsRequest extends ThreadedRequest {

	public TrackBookingDetailsRequest(Context context, Handler handler,
			String referenceNo) {
		super(context, handler);
		this.referenceNo = referenceNo;
	}

	/**
	 * Set once in the constructor and read only when the body is built.
	 */
	private String referenceNo;
	private String SOAPRequestXMLHeader;

	@Override
	protected void runRequest() {
		SOAPRequestXMLHeader = "<?xml version='1.0' encoding='utf-8'?> "
				+ "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/' "
				+ "xmlns:e4t='E4T' xmlns:e4t1='http://schemas.datacontract.org/2004/07/E4TServices'>";
		String URL = "https://hotels.example/e4tservices/E4TSrv.svc";
		getBookingHistory(URL);
	}

	private void getBookingHistory(String URL) {
		// htmlEncode escapes ampersands, angle brackets and quotes so the reference cannot break
		// the XML; for example, A&B is sent as A&amp;B. A null reference is concatenated as the
		// text null.
		String body = "<soapenv:Header /><soapenv:Body><e4t:RequestXML><e4t:E4TServiceXML>"
				+ " <e4t:Master> <e4t1:CompCode>HTS</e4t1:CompCode>"
				+ "<e4t1:QueryType></e4t1:QueryType></e4t:Master> "
				+ "<e4t:Methods><e4t1:Method> <e4t1:MethodName>GetCompleteBookingDetails</e4t1:MethodName>"
				+ "</e4t1:Method> </e4t:Methods>"
				+ "<e4t:Parameters> <e4t1:Parameter> <e4t1:Name>RESERVEREFERENCE</e4t1:Name> <e4t1:Value>"
				+ (referenceNo == null ? null : TextUtils.htmlEncode(referenceNo))
				+ "</e4t1:Value> </e4t1:Parameter></e4t:Parameters> </e4t:E4TServiceXML></e4t:RequestXML></soapenv:Body>";
		String SOAPAction = "E4T/IE4TSrv/RequestXML";
		// The closing Envelope tag is appended after the Body, so the posted text is the header,
		// then the body, then this tag.
		body = body + "</soapenv:Envelope>";

		 callSOAPWebService(URL, SOAPAction, SOAPRequestXMLHeader + body);
	}

	private void callSOAPWebService(String URL, String SOAPAction,
			String paramList) {
		HttpURLConnection urlConnection = null;
		try {
			int respCode = -1;
			// repeat until the server returns a valid status code
			do {
				// A new connection is opened on each pass, since one HttpURLConnection carries one
				// request. getResponseCode gives -1 when the reply is not valid HTTP, and that
				// value repeats the loop.
				urlConnection = (HttpURLConnection) (new URL(URL)
						.openConnection());
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("SOAPAction", SOAPAction);
				urlConnection.setRequestProperty("Content-Type", "text/xml");
				urlConnection.setRequestProperty("SendChunked", "True");
				urlConnection.setRequestProperty("UseCookieContainer", "True");
				// Static setting: it disables redirect following for all HttpURLConnection
				// instances created later in the process.
				HttpURLConnection.setFollowRedirects(false);
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				urlConnection.setUseCaches(true);
				// The length is counted from the trimmed text in the default charset, which is the
				// same byte sequence written to the stream below.
				urlConnection.setRequestProperty("Content-length", ""
						+ paramList.trim().getBytes().length);
				urlConnection.setReadTimeout(10000);
				urlConnection.connect();
				OutputStream outputStream = urlConnection.getOutputStream();
				if (outputStream != null) {
					outputStream.write(paramList.trim().getBytes());
					outputStream.flush();
				}
				respCode = urlConnection.getResponseCode();
				Log.e("respCode", ":" + respCode);

			} while (respCode == -1);
			String response = "";
			// A non-200 status or an IOException yields ERROR. An exception while reading the body
			// or building the response object yields EXCEPTION.
			if (respCode == 200) {
				try {
					InputStream from = urlConnection.getInputStream();
					response = convertStreamToString(from);
					sendResponse(response.trim());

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
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	private static String convertStreamToString(InputStream is)
			throws UnsupportedEncodingException {
		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"UTF-8"));

		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Each line, including the last, gets a trailing \n, which the caller trims. An
				// IOException mid-stream returns the partial text, and the stream is closed either
				// way.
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

	private void sendResponse(String response) {
		Message message = new Message();
		message.arg1 = EventType.TRACK_BOOKING_DETAILS;
		// obj is null when the trimmed body is null or exactly anyType{}; otherwise the whole body
		// goes to TrackBookingDetailsResponse.fromJson.
		if (GlobalUtil.isNull(response) || response.equals("anyType{}")) {
			message.what = ThreadedRequest.END_REQUEST;
			message.obj = null;
		} else {
			message.what = ThreadedRequest.END_REQUEST;
			TrackBookingDetailsResponse trackBookingDetailsResponse = new TrackBookingDetailsResponse()
					.fromJson(response);
			message.obj = trackBookingDetailsResponse;
		}

		getHandler().sendMessage(message);
	}
}
