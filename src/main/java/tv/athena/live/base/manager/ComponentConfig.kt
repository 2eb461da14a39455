package tv.athena.live.base.manager

/** The components a live room loads, by class name. */
class ComponentConfig(val components: List<String>)
