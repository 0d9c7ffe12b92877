/*
 * Sends a fixed SOAP request for cash channel settings, with no data from the caller, and passes
 * the parsed reply to the Handler. runRequest sets the envelope header, and checkAllowCashBooking
 * appends a fixed body naming a ManageCashChannelSettings call with three parameters.
 * callSOAPWebService posts the result with HttpURLConnection and reads a 200 reply as UTF-8 text.
 * It hands that text to sendResponse, which sends END_REQUEST tagged CHECK_CASH_BOOKING.
 */
package com.alrovex.hotel.webservices;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alrovex.EventType;
import com.alrovex.ThreadedRequest;
import com.alrovex.hotel.dto.CheckCashBookingResponse;
import com.alrovex.utils.GlobalUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckCashBookingRequest extends ThreadedRequest {
	private String SOAPRequestXMLHeader;

	public CheckCashBookingRequest(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	protected void runRequest() {
		// The header opens the Envelope element and declares the e4t and e4t1 prefixes the body
		// uses. It must be set before the body is appended, since the body closes the Envelope.
		SOAPRequestXMLHeader = "<?xml version='1.0' encoding='utf-8'?> "
				+ "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/' xmlns:e4t='E4T' xmlns:e4t1='http://schemas.datacontract.org/2004/07/E4TServices'>";
		checkAllowCashBooking();
	}

	private void checkAllowCashBooking() {
		String SOAP_URL = "http://services.example/e4tservices/E4TSrv.svc";
		String SOAP_ACTION = "E4T/IE4TSrv/RequestXML";
		String xmlInput = "<soapenv:Header /><soapenv:Body><e4t:RequestXML><e4t:E4TServiceXML> "
				+ "<e4t:Master>"
				+ " <e4t1:CompCode>HTS</e4t1:CompCode>"
				+ "<e4t1:QueryType>GETBYPRODUCTCODEWISE</e4t1:QueryType></e4t:Master>"
				+ " <e4t:Methods><e4t1:Method> "
				+ "<e4t1:MethodName>ManageCashChannelSettings</e4t1:MethodName></e4t1:Method> </e4t:Methods>"
				+ "<e4t:Parameters><e4t1:Parameter> "
				+ "<e4t1:Name>CHANNEL</e4t1:Name> "
				+ "<e4t1:Value>online-dc</e4t1:Value>"
				+ "</e4t1:Parameter><e4t1:Parameter> "
				+ "<e4t1:Name>PRODUCTID</e4t1:Name> "
				+ "<e4t1:Value>HTL</e4t1:Value></e4t1:Parameter>"
				+ "<e4t1:Parameter> <e4t1:Name>CREATEDBY</e4t1:Name> "
				+ "<e4t1:Value>103</e4t1:Value></e4t1:Parameter>"
				+ "</e4t:Parameters> </e4t:E4TServiceXML></e4t:RequestXML>"
				+ "</soapenv:Body>" + "</soapenv:Envelope>";
		callSOAPWebService(SOAP_ACTION, SOAP_URL, SOAPRequestXMLHeader
				+ xmlInput);
	}

	private void callSOAPWebService(String soapAction, String strURL,
			String xmlRequest) {
		HttpURLConnection connection = null;
		InputStream xmlStream = null;
		OutputStream os = null;
		try {
			URL url = new URL(strURL);
			connection = (HttpURLConnection) url.openConnection();
			int responseCode = -1;
			// The request is configured, sent and its status read again for as long as
			// getResponseCode reports -1, which HttpURLConnection returns when the reply is not
			// valid HTTP.
			do {
				connection.setRequestMethod("POST");
				connection.setRequestProperty("SOAPAction", soapAction);
				connection.setRequestProperty("Content-Type", "text/xml");
				connection.setRequestProperty("SendChunked", "True");
				connection.setRequestProperty("UseCookieContainer", "True");
				// setFollowRedirects is static, so this turns off redirect following for every
				// HttpURLConnection created afterwards in the process.
				HttpURLConnection.setFollowRedirects(false);
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setUseCaches(true);
				// Content-length is the byte count of the trimmed request in the platform default
				// charset, matching the bytes written below, so both must be encoded the same way.
				connection.setRequestProperty("Content-length",
						"" + xmlRequest.trim().getBytes().length);
				connection.setReadTimeout(10000);
				connection.connect();
				os = connection.getOutputStream();
				if (os != null) {
					os.write(xmlRequest.trim().getBytes());
					os.flush();
				}
				responseCode = connection.getResponseCode();
			} while (responseCode == -1);
			// Only a 200 status is read, and any other status is reported as ERROR. An IOException
			// anywhere is reported as EXCEPTION.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				xmlStream = connection.getInputStream();
				try {
					String responseString = convertStreamToString(xmlStream)
							.trim();
					sendResponse(responseString);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
			}
		} catch (IOException err) {
			err.printStackTrace();
			getHandler().sendEmptyMessage(ThreadedRequest.EXCEPTION);
		} finally {
			// The connection is released on every path, including after the reply has been passed
			// on.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Joins the lines of the stream, each followed by a newline, and closes the stream. A read
	 * failure returns the text read so far.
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

	/**
	 * An empty reply or the text anyType{} sends END_REQUEST with obj null. Any other text is
	 * parsed by fromJson and its result is sent.
	 */
	private void sendResponse(String response) {
		Message m = new Message();
		m.arg1 = EventType.CHECK_CASH_BOOKING;
		if (!GlobalUtil.isNull(response) && !response.equals("anyType{}")) {
			m.what = ThreadedRequest.END_REQUEST;
			CheckCashBookingResponse cashBookingResponse = new CheckCashBookingResponse();
			cashBookingResponse = cashBookingResponse.fromJson(response);
			m.obj = cashBookingResponse;
		} else {
			m.what = ThreadedRequest.END_REQUEST;
			m.obj = null;
		}
		getHandler().sendMessage(m);
	}

}
