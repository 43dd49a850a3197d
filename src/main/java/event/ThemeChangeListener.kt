package event

/**
 * Posted on the event bus when the user switches between the light and dark theme, so open
 * screens can recreate themselves in the new one.
 */
class ThemeChangeListener
