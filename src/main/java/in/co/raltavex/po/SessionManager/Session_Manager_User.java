/*
 * Stores the login state and user attributes in one private SharedPreferences file through a
 * single process-wide instance. LoginSession and DateSession write keys and commit at once;
 * getUserDetails reads every known key back into a fresh map. isLoggedIn reads the boolean flag
 * that checkLoginOnline and LoginFirstOnline use to route to the Login or DashBoard screen. LogOut
 * wipes the whole file, then opens Login.
 */
package in.co.raltavex.po.SessionManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import in.co.raltavex.po.Activity.DashBoard;
import in.co.raltavex.po.Activity.Login;

import java.util.HashMap;

public class Session_Manager_User {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Holds the Context from the first getInstance call; startActivity uses it for every
     * navigation.
     */
    Context context;
    private int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * No method in this class writes Status, Type or user_varified, so getUserDetails returns null
     * for them unless something else stored those keys in the same file.
     */
    public static final String Type = "type";
    private static final String IsLoggedIn = "isLoggedIn";
    public static final String Status = "status";
    public static final String User_type = "user_type";
    public static final String LoginPref = "Pref_User_1";
    public static final String Stores_uid = "stores_uid";
    public static final String Stores_yid = "stores_yid";
    public static final String Location_id = "location_id";
    public static final String FromDate = "FromDate";
    public static final String ToDate = "ToDate";
    public static final String DatewiseName = "DatewiseName";
    public static final String user_varified = "user_varified";
    public static final String OI = "oi";
    public static final String IA = "ia";
    public static final String DC = "dc";
    public static final String MR = "mr";
    public static final String RR = "rr";
    public static final String CP = "cp";

    /**
     * Static, so the instance and its Context live as long as the process; later getInstance calls
     * ignore their own context argument.
     */
    private static Session_Manager_User session_manager_user;

    public static Session_Manager_User getInstance(Context context) {
        if (session_manager_user == null) {
            session_manager_user = new Session_Manager_User(context);
        }
        return session_manager_user;
    }

    private Session_Manager_User(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(LoginPref, PRIVATE_MODE);
        // A single Editor is made once and reused by every write method; each one commits, so
        // pending edits do not carry over.
        editor = sharedPreferences.edit();
    }

    /**
     * Sets the logged-in flag and ten string keys in one synchronous commit, so isLoggedIn is true
     * when this returns; date keys written by DateSession are left as they were.
     */
    public void LoginSession(String stores_uid, String stores_yid, String location_id, String user_type, String oi, String ia, String dc,
                             String mr, String rr, String cp) {
        editor.putBoolean(IsLoggedIn, true);
        editor.putString(Stores_uid, stores_uid);
        editor.putString(Stores_yid, stores_yid);
        editor.putString(Location_id, location_id);
        editor.putString(User_type, user_type);
        editor.putString(OI, oi);
        editor.putString(IA, ia);
        editor.putString(DC, dc);
        editor.putString(MR, mr);
        editor.putString(RR, rr);
        editor.putString(CP, cp);
        editor.commit();

    }
    /**
     * Does not touch the login flag, so a date range can be saved before or after login; LogOut
     * removes it with everything else.
     */
    public void DateSession(String fd,String td,String dn) {
        editor.putString(FromDate, fd);
        editor.putString(ToDate, td);
        editor.putString(DatewiseName, dn);
        editor.commit();
    }

    public void checkLoginOnline() {
        if (!isLoggedIn()) {
            Intent i = new Intent(context, Login.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK is needed because the stored Context may not be an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        }
    }

    /**
     * Defaults to false when the key is absent, as on first run or right after LogOut.
     */
    public boolean isLoggedIn() {
        return sharedPreferences.getBoolean(IsLoggedIn, false);
    }


    /**
     * Mirror of checkLoginOnline: navigates only when the flag is true, sending a logged-in user
     * straight to DashBoard.
     */
    public void LoginFirstOnline() {
        if (sharedPreferences.getBoolean(IsLoggedIn, false)) {
            Intent i = new Intent(context, DashBoard.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    public void LogOut() {
        // clear removes every key in the file, not only the login ones, so the saved dates and all
        // user fields go too.
        editor.clear();
        editor.commit();
        Intent i = new Intent(context, Login.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Builds a new map on each call, so changing it does not write back to preferences.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(Stores_uid, sharedPreferences.getString(Stores_uid, null));
        // Only Stores_yid defaults to an empty string; every other missing key maps to null, so
        // callers see different values for the same absent state.
        user.put(Stores_yid, sharedPreferences.getString(Stores_yid, ""));
        user.put(Location_id, sharedPreferences.getString(Location_id, null));
        user.put(User_type, sharedPreferences.getString(User_type, null));
        user.put(Status, sharedPreferences.getString(Status, null));
        user.put(Type, sharedPreferences.getString(Type, null));
        user.put(FromDate, sharedPreferences.getString(FromDate, null));
        user.put(ToDate, sharedPreferences.getString(ToDate, null));
        user.put(DatewiseName, sharedPreferences.getString(DatewiseName, null));
        user.put(user_varified, sharedPreferences.getString(user_varified, null));
        user.put(OI, sharedPreferences.getString(OI, null));
        user.put(IA, sharedPreferences.getString(IA, null));
        user.put(DC, sharedPreferences.getString(DC, null));
        user.put(MR, sharedPreferences.getString(MR, null));
        user.put(RR, sharedPreferences.getString(RR, null));
        user.put(CP, sharedPreferences.getString(CP, null));

        return user;
    }
}
