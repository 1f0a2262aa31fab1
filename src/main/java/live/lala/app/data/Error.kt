/*
 * Value holder for one error, with six non-null fields including a nested ExMetadata.
 */
package live.lala.app.data

data class Error(
    val fault: String,
    val metadata: ExMetadata,
    val Code: String,
    val RequestID: String,
    val message: String,
    val name: String
)
