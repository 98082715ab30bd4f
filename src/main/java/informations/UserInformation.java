package informations;

import data.ServerCustomData;
import data.UserData;

/**
 * Process-wide state of the current user, session and server list.
 */
public class UserInformation {

    private static UserData userData;
    private static ServerCustomData serverData;
    // Kept as the int the responses carry ("sId"); read back as text for headers and params.
    private static int sessionId;
    private static int hide;
    private static String userId;
    private static String userToken;

    /**
     * Current user data; an empty one is created when none was loaded, since callers set fields
     * on it directly.
     */
    public static UserData getUserData() {
        if (userData == null) {
            userData = new UserData();
        }
        return userData;
    }

    public static void setUserData(UserData data) {
        userData = data;
    }

    public static ServerCustomData getServerData() {
        return serverData;
    }

    public static void setServerData(ServerCustomData data) {
        serverData = data;
    }

    /**
     * Session id as text, e.g. "42"; "0" when there is no session.
     */
    public static String getSessionId() {
        return String.valueOf(sessionId);
    }

    public static void setSessionId(int sId) {
        sessionId = sId;
    }

    /**
     * "hide" flag of the version check; above 0 hides store, banner and channel sections.
     */
    public static int getHide() {
        return hide;
    }

    public static void setHide(int value) {
        hide = value;
    }

    public static void setUserId(String seqAut) {
        userId = seqAut;
    }

    public static void setUserToken(String token) {
        userToken = token;
    }
}
