// Stand-in for the AppMetrica SDK (analytics): the real one refuses the placeholder key, and no
// key can be had. It accepts the calls and sends nothing.
package com.yandex.metrica;

public class YandexMetricaConfig {
    /**
     * The key is ignored, so the placeholder passes, where the SDK refuses it.
     */
    public static Builder newConfigBuilder(String apiKey) {
        return new Builder();
    }

    public static class Builder {
        public Builder handleFirstActivationAsUpdate(boolean value) {
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig();
        }
    }
}
