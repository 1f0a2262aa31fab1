/*
 * Holds a success flag and a list of Error values; nothing checks that they agree.
 */
package live.lala.app.data

data class ExceptionResponse(
    val errors: List<Error>,
    val success: Boolean
)
