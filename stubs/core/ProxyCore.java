package core;

/**
 * Stand-in for the proxy core that the VPN service runs: it takes a config and holds whether it
 * runs. It moves no traffic.
 */
public final class ProxyCore {
    private String config;

    public void start(String config) {
        this.config = config;
    }

    public void stop() {
        config = null;
    }

    public boolean isRunning() {
        return config != null;
    }
}
