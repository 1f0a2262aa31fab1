/*
 * Value holder with three Int and two String fields, all non-null.
 */
package live.lala.app.data

data class ExMetadata(
    val attempts: Int,
    val cfId: String,
    val httpStatusCode: Int,
    val requestId: String,
    val totalRetryDelay: Int
)
