package app.util

/** Null-safe emptiness checks for Java and Kotlin callers. */
object StringUtils {

    /** True for null or "". */
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** True for null, "" or whitespace only. */
    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()
}
