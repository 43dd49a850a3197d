package app.util

/** The registration form's checks, by the same rules as [CommonUtils]. */
object InputValidator {

    @JvmStatic
    fun isValidEmail(email: String?): Boolean = CommonUtils.isValidEmail(email)

    @JvmStatic
    fun isValidPhone(phone: String?): Boolean = CommonUtils.isValidPhone(phone)
}
