// Stand-in for the consent SDK's AdProvider (not served here).
package com.google.ads.consent;

public class AdProvider {

    final String id;
    final String name;
    final String privacyPolicyUrl;

    AdProvider(String id, String name, String privacyPolicyUrl) {
        this.id = id;
        this.name = name;
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrivacyPolicyUrlString() {
        return privacyPolicyUrl;
    }
}
