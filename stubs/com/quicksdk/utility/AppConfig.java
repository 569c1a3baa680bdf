// Stand-in for the host SDK's AppConfig (host program, not rebuilt): answers from stubs/quicksdk_config.properties.
package com.quicksdk.utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig {
    private static AppConfig instance;
    private final Properties config = new Properties();

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private AppConfig() {
        try (InputStream in = AppConfig.class.getResourceAsStream("/quicksdk_config.properties")) {
            config.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getConfigValue(String name) {
        return config.getProperty(name);
    }

    public int getChannelType() {
        return Integer.parseInt(config.getProperty("channel_type"));
    }

    public String getProductCode() {
        return config.getProperty("product_code");
    }
}
