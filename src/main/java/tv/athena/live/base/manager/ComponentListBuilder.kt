package tv.athena.live.base.manager

/** The class names of a live room's components, in load order. */
class ComponentListBuilder {
    private val names = ArrayList<String>()

    fun add(name: String): ComponentListBuilder {
        names.add(name)
        return this
    }

    fun build(): List<String> = ArrayList(names)
}
