package tv.athena.live.ui;

// Empty placeholder class.
public final class UiStub {
}
