package utils;

/**
 * Server settings shared by the whole app. They are static and mutable: the version check appends
 * serverVersion to serverURL, and a server list may rebuild serverURL from its selected host.
 */
public class CONSTANTS {

    /**
     * Base address of the club's server; the system property "gremio.server" points it elsewhere.
     */
    public static String serverAddress = System.getProperty("gremio.server", "http://127.0.0.1:8080/");

    /**
     * Base of every request AsyncOperation sends ("op/" + TYPE is appended to it).
     */
    public static String serverURL = serverAddress + "api/";

    /**
     * Version path segment ("v1/") set from the version check's "api" field; empty until then.
     */
    public static String serverVersion = "";

    /**
     * Endpoint of the partner (socio) API, set from its endpoint request.
     */
    public static String apiServerURL = "";
}
