package tv.athena.live.resources;

// Empty placeholder class.
public final class ResourceStub {
}
