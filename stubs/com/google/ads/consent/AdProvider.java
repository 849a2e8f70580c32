// Stand-in for the consent SDK's AdProvider (not served here): a() id, b() name, c() privacy policy.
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

    public String a() {
        return id;
    }

    public String b() {
        return name;
    }

    public String c() {
        return privacyPolicyUrl;
    }
}
