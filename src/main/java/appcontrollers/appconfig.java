package appcontrollers;

/**
 * Server settings. Every request is a form POST to api_url with a "tag" parameter; the address
 * comes from the system property api_url.
 */
public class appconfig {

    public static String api_url = System.getProperty("api_url", "http://127.0.0.1:8080/api");
}
