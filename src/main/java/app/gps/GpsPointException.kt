package app.gps

/**
 * Thrown when a stored "latitude,longitude" text can't be read as a point.
 */
class GpsPointException(message: String) : Exception(message)
