package cn.zenrevik.kwmusiccar.ui;

/**
 * Addresses of the policy pages the login dialog links to (the app's H5 host).
 */
public class KwConfig {
    /** The service's terms of use. */
    public static String kwPolicyUrl = "https://h5app.musicsvc.example/policy/terms.html";

    private static final String PRIVACY_POLICY_URL = "https://h5app.musicsvc.example/policy/privacy.html";

    public static String getPrivacyPolicyUrl() {
        return PRIVACY_POLICY_URL;
    }
}
