/*
 * Holds a success flag and a list of ErrorValidate entries; nothing ties the two together.
 */
package live.lala.app.data

data class ApiValidationResponse(
    val errors: List<ErrorValidate>,
    val success: Boolean
)
