/*
 * Static helpers that turn form input into small integer codes, plus a network check. Most check
 * methods return 1 for blank input, 2 for a value their pattern rejects and 3 for a valid one.
 * Their private helpers use matches(), so the whole string has to fit. checkPassword uses length
 * bands instead, and checkSpinnerValue compares against one fixed label.
 */
package com.example.qlineup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationCheck {

    /**
     * One or more letters, dots or spaces: "ab. cd" passes, and "ab2" fails on the digit.
     */
    private final static Pattern USERNAME_PATTERN = Pattern.compile("[a-zA-Z. ]+$");
    private final static Pattern PASSWORD_PATTERN = Pattern.compile("[a-zA-Z0-9]+@{6,20}");
    /**
     * Exactly ten digits, so "98765 43210" fails on the space.
     */
    private final static Pattern CONTACT_PATTERN = Pattern.compile("[0-9]{10,10}");
    private final static Pattern EMAIL_PATTERN = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    /**
     * Up to 100 letters, digits or "/_,(). " characters: "12/B, Main Rd." passes and "#12" fails.
     * An empty string would match, but checkAddress returns 1 for it first.
     */
    private final static Pattern ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9/_,(). ]{0,100}");
    /**
     * Day-month-year with hyphens, optional leading zeros and years 1900 to 2099. "5-7-2021" and
     * "05-07-2021" both pass, and so does "31-02-2020", because days are not checked against the
     * month.
     */
    private final static Pattern DATE_PATTERN = Pattern.compile("(0?[1-9]|[12][0-9]|3[01])-(0?[1-9]|1[012])-((19|20)\\d\\d)");
    private final static Pattern PINCODE_PATTERN = Pattern.compile("[0-9]{6,6}");
    /**
     * Returns 1 only on an exact, case-sensitive match with the label, and 2 for any other string.
     */
    public static int checkSpinnerValue(String str){
        if(str.equals("Types Of Fitness Center")){
            return 1;
        }else{
            return 2;
        }
    }

    /**
     * Only the empty string counts as blank here; the match uses Android's Patterns.EMAIL_ADDRESS.
     */
    public static int checkEmail(String data){
        if(data.length() == 0){
            return 1;
        }else if (!CheckEmail(data)) {
            return 2;
        }else{
            return 3;
        }
    }

    public static int checkDate(String data){
        if(data.length() == 0){
            return 1;
        }else if(!CheckDate(data)){
            return 2;
        }else{
            return 3;
        }
    }

    public static int checkUserName(String data){
        // Only the empty string or exactly one space counts as blank. Two spaces go on to the
        // pattern, which accepts spaces, so the result is 3.
        if(data.equals(" ") || data.length() == 0){
            return 1;
        }else if (!CheckUsername(data)){
            return 2;
        }else{
            return 3;
        }
    }

    public static int checkMobile_no(String data){
        if(data.equals(" ") || data.length() == 0){
            return 1;
        }else if(!CheckContact_Number(data)){
            return 2;
        }else{
            return 3;
        }
    }

    /**
     * A single space gives 1; otherwise length decides: "abc" gives 4, "abcdef" gives 3 and
     * "abcdefg" gives 5. An empty string falls into the first length band and gives 4.
     */
    public static int checkPassword(String data){
        if(data.equals(" ")){
            return 1;
        }else if(data.length() < 4){
            return 4;
        }else if(data.length() < 7){
            return 3;
        }else{
            return 5;
        }
    }

    public static int checkPincode(String data){
        if(data.equals(" ") || data.length() == 0){
            return 1;
        }else if(!CheckPincode(data)){
            return 2;
        }else{
            return 3;
        }
    }

    public static int checkAddress(String data){
        if(data.equals(" ") || data.length() == 0){
            return 1;
        }else if(!CheckAddress(data)){
            return 2;
        }else{
            return 3;
        }
    }

    private static boolean CheckAddress(String address) {
        Matcher matcher = ADDRESS_PATTERN.matcher(address);
        return matcher.matches();
    }

    private static boolean CheckContact_Number(String contactNumber) {
        Matcher matcher = CONTACT_PATTERN.matcher(contactNumber);
        return matcher.matches();
    }

    private static boolean CheckEmail(String email) {
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(email);
        return matcher.matches();
    }

    private static boolean CheckPincode(String pincode) {
        Matcher matcher = PINCODE_PATTERN.matcher(pincode);
        return matcher.matches();
    }

    private static boolean CheckUsername(String username){
        Matcher matcher = USERNAME_PATTERN.matcher(username);
        return matcher.matches();
    }

    private static boolean CheckDate(String date) {
        Matcher matcher = DATE_PATTERN.matcher(date);
        return matcher.matches();
    }

    private static boolean CheckPassword(String password) {
        Matcher matcher = PASSWORD_PATTERN.matcher(password);
        return matcher.matches();
    }

    /**
     * Scans every network that getAllNetworkInfo reports and stops at the first Wi-Fi, Ethernet or
     * mobile one that is connected or still connecting. Other types are ignored, and it returns
     * false if none qualifies.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        boolean connected = false;
        for (NetworkInfo anInfo : info) {
            if (anInfo.getType() == ConnectivityManager.TYPE_WIFI
                    || anInfo.getType() == ConnectivityManager.TYPE_ETHERNET
                    || anInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (anInfo.getState() == NetworkInfo.State.CONNECTED
                        || anInfo.getState() == NetworkInfo.State.CONNECTING) {
                    connected = true;
                    break;
                }
            }
        }
        return connected;
    }

    public static String KeyToken(){
        return "YOUR_KEY_TOKEN";
    }
}
