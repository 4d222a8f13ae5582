/*
 * Looks the logger class up by name once, on the first use of loggerClass. isEnabled is true for
 * every id exactly when that lookup found the class.
 */
package tracking

/**
 * The device's event logger, reached by reflection because only some devices have it. Logging is
 * enabled where the device has it.
 */
object TrackingLogger {
    private const val LOGGER_CLASS_NAME = "com.device.tracking.EventLogger"

    val loggerClass: Class<*>? by lazy {
        try {
            Class.forName(LOGGER_CLASS_NAME)
        } catch (e: ClassNotFoundException) {
            null
        }
    }

    fun isEnabled(id: Long): Boolean = loggerClass != null
}
