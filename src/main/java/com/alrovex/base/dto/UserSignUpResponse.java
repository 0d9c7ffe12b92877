package com.alrovex.base.dto;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reply of AddClientInfo (INSERT). QueryStatus is "0" when the e-mail already exists, else the new client id.
 * The QueryStatus element is matched by its local name anywhere in the reply.
 */
public class UserSignUpResponse {

	private String queryStatus;

	public String getQueryStatus() {
		return queryStatus;
	}

	public UserSignUpResponse fromJson(String jsonValue) {
		try {
			final InputStream inputStream = new ByteArrayInputStream(jsonValue.trim().getBytes("UTF-8"));
			parseXml(inputStream);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return this;
	}

	private void parseXml(InputStream inputStream) {
		try {
			final XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			final XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			xmlPullParser.setInput(inputStream, null);
			int eventType = xmlPullParser.getEventType();
			String text = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.TEXT) {
					text = xmlPullParser.getText();
				} else if (eventType == XmlPullParser.END_TAG) {
					if (xmlPullParser.getName().equalsIgnoreCase("QueryStatus")) {
						queryStatus = text;
					}
					text = null;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException | IOException e) {
			e.printStackTrace();
		}
	}
}
