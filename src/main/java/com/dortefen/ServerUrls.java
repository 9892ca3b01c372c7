package com.dortefen;

/**
 * The app's one server base URL. defaultTalentUrl is what every request goes to; EnvironmentConfig.initDomains()
 * sets it at start from the saved host setting (the developer page's "hostType" and "hostCustomerAddress"),
 * and the developer page switches it at run time.
 */
public class ServerUrls {
    /** Preference key of the chosen host: 0 formal, 1 test, 2 the address saved under HOST_CUSTOMER_ADDRESS. */
    public static final String HOST_TYPE = "hostType";
    /** Preference key of the custom host address. */
    public static final String HOST_CUSTOMER_ADDRESS = "hostCustomerAddress";

    /** Formal host. */
    public static String talentApiUrl = "https://app.example/";
    /** Test host. */
    public static String pictureApiUrl = "https://app-api.example/";

    public static volatile String defaultTalentUrl = talentApiUrl;

    /** Developer switches: test data, province host. */
    public static boolean isDevDataTest = false;
    public static boolean isProvenceHost = false;
}
