package tv.athena.core.sly

/**
 * Marks a class whose instances are posted on Sly.
 */
interface SlyMessage
