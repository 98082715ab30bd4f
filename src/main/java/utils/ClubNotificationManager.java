package utils;

/**
 * Push-notification state shared by the screens.
 */
public class ClubNotificationManager {

    /**
     * Firebase registration token of this device. The splash sets it when Firebase answers
     * getToken; a failed request is logged there and leaves it empty. StartMenuActivity sends it
     * to the server as "apns".
     */
    public static String gcm = "";
}
