/*
 * Lists the three camera capture modes: front, back and portrait.
 */
package app.api

enum class CaptureMode {
    front, back, portrait
}
