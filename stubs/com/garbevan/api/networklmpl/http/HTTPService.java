// Stand-in for the game network's client SDK: the client's link to the service.
package com.garbevan.api.networklmpl.http;

import com.garbevan.Config;

public class HTTPService {

    private final Config config;

    public HTTPService(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }
}
