/*
 * Reads a sign-in reply given as XML text into a map of client details. fromJson trims the text,
 * encodes it as UTF-8 and passes the bytes to parseXml. parseXml walks pull-parser events, keeps
 * the latest text and stores it under a map key when a recognised end tag closes. getLoginDetails
 * returns null until fromJson has run.
 */
package com.alrovex.base.dto;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UserSignInResponse {

	private HashMap<String, String> loginDetails;

	public HashMap<String, String> getLoginDetails() {
		return loginDetails;
	}

	public UserSignInResponse fromJson(String jsonValue) {
		try {
			// Trimming drops whitespace before the XML declaration, which must be the very first
			// thing in a document.
			final InputStream inputStream = new ByteArrayInputStream(jsonValue.trim().getBytes("UTF-8"));
			parseXml(inputStream);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return this;
	}

	private void parseXml(InputStream inputStream) {

		// A fresh map is made for each parse; after a parser error it keeps only the entries
		// stored before the failure.
		loginDetails = new HashMap<>();

		try {

			final XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			final XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			xmlPullParser.setInput(inputStream, null);
			int eventType = xmlPullParser.getEventType();
			String text = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName is null for text events and is read only at END_TAG. With namespace
				// awareness it is the local name, so prefixed tags still match.
				String name = xmlPullParser.getName();
				switch (eventType) {

					case XmlPullParser.START_TAG:
						break;

					case XmlPullParser.TEXT:
						text = xmlPullParser.getText();
						break;

					case XmlPullParser.END_TAG:

						if (name.equalsIgnoreCase("ClientID")) {
							loginDetails.put("ClientID", text);
						} else if (name.equalsIgnoreCase("ClientName")) {
							loginDetails.put("ClientName", text);
						} else if (name.equalsIgnoreCase("City")) {
							if (text != null)
								loginDetails.put("City", text);
							else
								loginDetails.put("City", "");
						} else if (name.equalsIgnoreCase("ClientAddress")) {
							if (text != null)
								loginDetails.put("ClientAddress", text);
							else
								loginDetails.put("ClientAddress", "");
						} else if (name.equalsIgnoreCase("ClientEmail")) {
							loginDetails.put("ClientEmail", text);
						} else if (name.equalsIgnoreCase("Country")) {
							// The Country element fills the CountryCode key and Nationality fills
							// Country, so readers must use these map keys, not the tag names.
							loginDetails.put("CountryCode", text);
						} else if (name.equalsIgnoreCase("MobileNo")) {
							loginDetails.put("MobileNo", text);
						} else if (name.equalsIgnoreCase("Nationality")) {
							loginDetails.put("Country", text);
						} else if (name.equalsIgnoreCase("ProfileImage2")) {
							if (text != null)
								loginDetails.put("ProfileImage", text);
							else
								loginDetails.put("ProfileImage", "");
						} else if (name.equalsIgnoreCase("ZipCode")) {
							if (text != null)
								loginDetails.put("ZipCode", text);
							else
								loginDetails.put("ZipCode", "");
						}

						// Clearing text makes an empty element such as <City/> see null. City,
						// ClientAddress, ProfileImage2 and ZipCode store an empty string for it,
						// while the other keys store null.
						text = null;
						break;

					default:
						break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException | IOException e) {
			e.printStackTrace();
		}
	}
}
