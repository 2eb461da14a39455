package tv.athena.live.common;

// Empty placeholder class.
public final class CommonStub {
}
