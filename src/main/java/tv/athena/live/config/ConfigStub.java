package tv.athena.live.config;

// Empty placeholder class.
public final class ConfigStub {
}
