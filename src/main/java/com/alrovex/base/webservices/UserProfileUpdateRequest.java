/*
 * Sends a user's profile edits to a SOAP service as an AddClientInfo UPDATE call and reports the
 * outcome to the caller's Handler. runRequest first sets the shared envelope header field, then
 * updateProfile builds the body from the constructor's fields and hands the full envelope to
 * callSOAPWebService. That method POSTs it, reads a 200 reply through convertStreamToString and
 * passes the text to sendResponse, which posts an END_REQUEST message tagged USER_PROFILE_UPDATE.
 * Other status codes and I/O failures post ERROR, and failures while reading or parsing the reply
 * post EXCEPTION. Because the header field is only assigned in runRequest, updateProfile must run
 * after it.
 */
package com.alrovex.base.webservices;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alrovex.EventType;
import com.alrovex.ThreadedRequest;
import com.alrovex.base.dto.UserProfileUpdateResponse;
import com.alrovex.utils.GlobalUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UserProfileUpdateRequest extends ThreadedRequest {
    private String password;
    private String userId;
    private String title;
    private String firstName, lastName;
    private String emailId;
    private String mobileNo;
    private String address;
    private String city;
    private String zipCode;
    private String country, countryCode;
    /**
     * SOAPRequestXMLHeader stays null until runRequest assigns it, while profileImageString is
     * never null once the constructor has run.
     */
    private String SOAPRequestXMLHeader,profileImageString;

    /**
     * Stores every argument as given except the image, where a null profileBase64 becomes an empty
     * string so PROFILEIMAGE2 is sent empty rather than as the text null that escapeXml produces
     * for null.
     */
    public UserProfileUpdateRequest(Context context, Handler handler,
                                    String title, String firstName, String lastName,
                                    String emailId, String mobileNo,
                                    String address, String zipCode, String city, String country, String countryCode, String password, String userId, String profileBase64) {
        super(context, handler);
        this.title = title;
        this.firstName = firstName;
        this.lastName = lastName;
        this.emailId = emailId;
        this.mobileNo = mobileNo;
        this.address = address;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;
        this.countryCode = countryCode;
        this.password = password;
        this.userId = userId;
        if(profileBase64!=null)
            this.profileImageString = profileBase64;
        else
            this.profileImageString = "";
    }

    @Override
    protected void runRequest() {
        // Opens the envelope and declares the soapenv, e4t and e4t1 prefixes the body uses; the
        // matching closing tag is appended in updateProfile.
        SOAPRequestXMLHeader = "<?xml version='1.0' encoding='utf-8'?> <soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/' xmlns:e4t='E4T' xmlns:e4t1='http://schemas.datacontract.org/2004/07/E4TServices'>";
        updateProfile();
    }

    private void updateProfile() {
        // Every user value passes through escapeXml so characters such as & or < cannot break the
        // markup, e.g. an address of A&B is sent as A&amp;B. mobileNo fills both PHONENO and
        // MOBILENO, countryCode goes to COUNTRY and country to NATIONALITY, and all other
        // parameters are fixed literals.
        String bodyContent = "<soapenv:Header /><soapenv:Body><e4t:RequestXML><e4t:E4TServiceXML> <e4t:Master> <e4t1:CompCode>HTS</e4t1:CompCode><e4t1:QueryType>UPDATE</e4t1:QueryType></e4t:Master> <e4t:Methods><e4t1:Method> <e4t1:MethodName>AddClientInfo</e4t1:MethodName></e4t1:Method> </e4t:Methods><e4t:Parameters> <e4t1:Parameter> <e4t1:Name>BRANCHID</e4t1:Name> <e4t1:Value>407</e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>USERTITLE</e4t1:Name> <e4t1:Value>" + escapeXml(title) + "</e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>FNAME</e4t1:Name> <e4t1:Value>" + escapeXml(firstName) + "</e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>LNAME</e4t1:Name> <e4t1:Value>" + escapeXml(lastName) + "</e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>DOB</e4t1:Name> <e4t1:Value></e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>SSNO</e4t1:Name> <e4t1:Value>ABC</e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>PASSPORT_NO</e4t1:Name> <e4t1:Value></e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>USERTYPE</e4t1:Name> <e4t1:Value>DC</e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>ADDRESS</e4t1:Name> <e4t1:Value>" + escapeXml(address) + "</e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>CITY</e4t1:Name> <e4t1:Value>" + escapeXml(city) + "</e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>STATE</e4t1:Name> <e4t1:Value></e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>COUNTRY</e4t1:Name> <e4t1:Value>" + escapeXml(countryCode) + "</e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>PINCODE</e4t1:Name> <e4t1:Value>" + escapeXml(zipCode) + "</e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>NATIONALITY</e4t1:Name> <e4t1:Value>" + escapeXml(country) + "</e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>PHONENO</e4t1:Name> <e4t1:Value>" + escapeXml(mobileNo) + "</e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>fax</e4t1:Name> <e4t1:Value></e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>MOBILENO</e4t1:Name> <e4t1:Value>" + escapeXml(mobileNo) + "</e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>EMAILID</e4t1:Name> <e4t1:Value>" + escapeXml(emailId) + "</e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>PASSWORD</e4t1:Name> <e4t1:Value>" + escapeXml(password) + "</e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>REMARK</e4t1:Name> <e4t1:Value>Test Client</e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>STATUS</e4t1:Name> <e4t1:Value>1</e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>USERID</e4t1:Name> <e4t1:Value>" + escapeXml(userId) + "</e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>PROFILEIMAGE2</e4t1:Name> <e4t1:Value>"+escapeXml(profileImageString)+"</e4t1:Value> </e4t1:Parameter> <e4t1:Parameter> <e4t1:Name>CREATEDBY</e4t1:Name> <e4t1:Value>3</e4t1:Value> </e4t1:Parameter></e4t:Parameters> </e4t:E4TServiceXML></e4t:RequestXML></soapenv:Body>";
        // Header, body and closing tag are joined into one envelope, and the action string is sent
        // as the SOAPAction request header.
        callSOAPWebService("https://service.example/e4tservices/E4TSrv.svc", "E4T/IE4TSrv/RequestXML", SOAPRequestXMLHeader + bodyContent + "</soapenv:Envelope>");
    }

    // Escapes characters that have a special meaning in XML element content
    private static String escapeXml(String value) {
        // A null field becomes the four-character text null rather than an empty value.
        if (value == null) {
            return "null";
        }
        // & is replaced first so the ampersands added by the later replacements are not escaped
        // again; e.g. < becomes &lt;, not &amp;lt;.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }


    private void callSOAPWebService(String soapServer, String soapAction, String content) {
        HttpURLConnection connection = null;
        try {

            URL url = new URL(soapServer);
            int respCode = -1;
            // Repeats the whole request on a new connection for as long as getResponseCode returns
            // -1, which HttpURLConnection does when the reply is not valid HTTP; no limit is
            // placed on the number of passes.
            do {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("SOAPAction", soapAction);
                connection.setRequestProperty("Content-Type", "text/xml");
                connection.setRequestProperty("SendChunked", "True");
                connection.setRequestProperty("UseCookieContainer", "True");
                // setFollowRedirects is static, so this turns off redirect following for every
                // HttpURLConnection created afterwards in the process, and a redirect status falls
                // into the ERROR branch below.
                HttpURLConnection.setFollowRedirects(false);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(true);
                // The length comes from the trimmed content encoded with the platform default
                // charset, exactly the bytes written below, so header and body agree.
                connection.setRequestProperty("Content-length", content.trim().getBytes().length + "");
                // Reads may wait up to 120 seconds (120 * 1000 ms).
                connection.setReadTimeout(120 * 1000);
                connection.connect();

                OutputStream os = connection.getOutputStream();
                if (os != null) {
                    os.write(content.trim().getBytes());
                    os.flush();
                }

                // Blocks until the status line arrives, sending the written body first if it has
                // not gone out yet.
                respCode = connection.getResponseCode();

                Log.e("respCode",":"+respCode);
            } while (respCode == -1);


            String responseStr;
            // Only status 200 is read; any other code posts ERROR without touching the body.
            if (respCode == 200) {
                try {
                    InputStream is = connection
                            .getInputStream();
                    responseStr = convertStreamToString(is).trim();
                    sendResponse(responseStr);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    getHandler().sendEmptyMessage(ThreadedRequest.EXCEPTION);
                }
            } else {
                getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
            }
        } catch (IOException e) {
            // Connection and write failures, and a malformed URL since MalformedURLException is an
            // IOException, post ERROR.
            e.printStackTrace();
            getHandler().sendEmptyMessage(ThreadedRequest.ERROR);
        } finally {
            // Runs on every outcome, so the connection is released whether the request succeeded
            // or failed.
            if (connection != null) {
                connection.disconnect();
            }
        }

    }

    private static String convertStreamToString(InputStream is) throws UnsupportedEncodingException {

		/*
         * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();

        String line = null;
        // Each line gets a trailing newline, so the result always ends with one, which the caller
        // strips with trim; a read error mid-stream is logged and the text read so far is
        // returned.
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed on both the normal and the error path.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Both branches mark the message END_REQUEST and tag arg1 with USER_PROFILE_UPDATE; they
     * differ only in obj, which is null when GlobalUtil.isNull accepts the reply or the reply is
     * exactly anyType{}, and otherwise the result of fromJson.
     */
    private void sendResponse(String response) {
        Message msg = new Message();
        msg.arg1 = EventType.USER_PROFILE_UPDATE;
        if (GlobalUtil.isNull(response)
                || response.equals("anyType{}")) {
            msg.what = ThreadedRequest.END_REQUEST;
            msg.obj = null;
        } else {
            msg.what = ThreadedRequest.END_REQUEST;
            UserProfileUpdateResponse UserProfileUpdateResponse = new UserProfileUpdateResponse();
            // fromJson is called on a fresh instance and its return value, not that instance, is
            // what the Handler receives.
            msg.obj = UserProfileUpdateResponse.fromJson(response);

        }
        getHandler().sendMessage(msg);


    }

}
