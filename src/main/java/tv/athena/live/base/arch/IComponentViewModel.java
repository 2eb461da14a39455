package tv.athena.live.base.arch;

/** The state and logic of a live room component. */
public interface IComponentViewModel {
}
