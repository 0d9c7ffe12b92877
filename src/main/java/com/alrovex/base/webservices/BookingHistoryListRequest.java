/*
 * Fetches the booking history for one user email from a SOAP service. runRequest sets the envelope
 * header; getBookingHistory builds a GetCompleteBookingDetails call with a fixed sale channel and
 * the escaped email; callSOAPWebService posts it and hands the reply to sendResponse. The handler
 * gets an END_REQUEST message tagged USER_BOOKING_HISTORY holding a BookingHistoryListResponse or
 * null. Bad statuses and I/O failures send ERROR, and failures after a 200 send EXCEPTION.
 */
package com.alrovex.base.webservices;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alrovex.EventType;
import com.alrovex.ThreadedRequest;
import com.alrovex.base.dto.BookingHistoryListResponse;
import com.alrovex.utils.GlobalUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class BookingHistoryListRequest extends ThreadedRequest {

	/**
	 * Must be assigned, as runRequest does, before getBookingHistory concatenates it.
	 */
	private String SOAPRequestXMLHeader;
	private String emailId;

	public BookingHistoryListRequest(Context context, Handler handler, String emailId) {
		super(context, handler);
		this.emailId = emailId;
	}

	@Override
	protected void runRequest() {
		SOAPRequestXMLHeader = "<?xml version='1.0' encoding='utf-8'?> <soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/' xmlns:e4t='E4T' xmlns:e4t1='http://schemas.datacontract.org/2004/07/E4TServices'>";
		getBookingHistory("https://soap.booking-gateway.example/e4tservices/E4TSrv.svc");
	}

	private void getBookingHistory(String URI) {
		// The email is escaped so characters such as < or & cannot break the envelope; for
		// example, a<b@x becomes a&lt;b@x. A null email is sent as the text null.
		final String body = "<soapenv:Header /><soapenv:Body><e4t:RequestXML><e4t:E4TServiceXML> <e4t:Master> <e4t1:CompCode>HTS"
				+ "</e4t1:CompCode>" + "<e4t1:QueryType></e4t1:QueryType></e4t:Master> <e4t:Methods><e4t1:Method> <e4t1:MethodName>GetCompleteBookingDetails"
				+ "</e4t1:MethodName></e4t1:Method> </e4t:Methods>" +
				"<e4t:Parameters> <e4t1:Parameter> <e4t1:Name>SALECHANNEL</e4t1:Name> <e4t1:Value>dc</e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>USEREMAILID</e4t1:Name> <e4t1:Value>"
				+ escapeXml(emailId) + "</e4t1:Value> </e4t1:Parameter>"
				+ "</e4t:Parameters> </e4t:E4TServiceXML></e4t:RequestXML></soapenv:Body>";

		callSOAPWebService(URI, "E4T/IE4TSrv/RequestXML", SOAPRequestXMLHeader + body + "</soapenv:Envelope>");
	}

	/** Escapes a value for use as XML element text; null stays null. */
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	private void callSOAPWebService(String url, String SOAPAction, String envelope) {

		HttpURLConnection con = null;
		try {
			int statusCode;
			// Repeats the full request for as long as the status reads -1, meaning no valid HTTP
			// status line came back.
			do {
				con = (HttpURLConnection) new URL(url).openConnection();
				con.setRequestMethod("POST");
				con.setRequestProperty("SOAPAction", SOAPAction);
				con.setRequestProperty("Content-Type", "text/xml");
				con.setRequestProperty("SendChunked", "True");
				con.setRequestProperty("UseCookieContainer", "True");
				// This static switch turns off redirect following for every later
				// HttpURLConnection in the process, so a 3xx status here is reported as ERROR.
				HttpURLConnection.setFollowRedirects(false);
				con.setDoOutput(true);
				con.setDoInput(true);
				con.setUseCaches(true);
				// The declared length and the written bytes both come from the trimmed envelope in
				// the default charset and must stay in step.
				con.setRequestProperty("Content-length", "" + (envelope.trim()).getBytes().length);
				con.setReadTimeout(60000);
				con.connect();

				final OutputStream outputStream = con.getOutputStream();
				if (outputStream != null) {
					outputStream.write((envelope.trim()).getBytes());
					outputStream.flush();
				}

				statusCode = con.getResponseCode();
			} while (statusCode == -1);

			if (statusCode == HttpURLConnection.HTTP_OK) {

				// Parsing in sendResponse happens inside this try, so its exceptions send
				// EXCEPTION rather than ERROR.
				try {
					final String response = convertStreamToString(con.getInputStream());
					final String trim = response.trim();
					sendResponse(trim);
				} catch (Exception e) {
					e.printStackTrace();
					getHandler().sendEmptyMessage(ThreadedRequest.EXCEPTION);
				}

			} else {
				getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
			}
		} catch (IOException e) {
			// Covers connection failures, timeouts from the 60-second read limit and failures
			// opening the output stream.
			e.printStackTrace();
			getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Each line gets a trailing newline, and the stream is closed in finally even when reading
	 * stops with an error.
	 */
	private static String convertStreamToString(InputStream inputStream) throws UnsupportedEncodingException {

		final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		final StringBuilder builder = new StringBuilder();
		String line;

		try {
			while ((line = reader.readLine()) != null) {
				builder.append(line).append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return builder.toString();
	}

	/**
	 * Empty or anyType{} bodies still send END_REQUEST, but with a null obj, so handlers must
	 * null-check it.
	 */
	private void sendResponse(String response) {
		final Message message = new Message();
		message.arg1 = EventType.USER_BOOKING_HISTORY;
		if (!GlobalUtil.isNull(response) && !response.equals("anyType{}")) {
			message.what = ThreadedRequest.END_REQUEST;
			message.obj = new BookingHistoryListResponse().fromJson(response);
		} else {
			message.what = ThreadedRequest.END_REQUEST;
			message.obj = null;
		}

		getHandler().sendMessage(message);

	}

}
