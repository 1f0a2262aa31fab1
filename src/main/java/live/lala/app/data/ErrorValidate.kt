/*
 * Immutable value for one entry, holding an integer code with a description and key.
 */
package live.lala.app.data

data class ErrorValidate(
    val code: Int,
    val description: String,
    val key: String
)
