package app.notify

/**
 * An observer that an ObserverRegistry holds.
 */
interface ActionButtonData
