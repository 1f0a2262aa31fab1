/*
 * Turns exceptions from network calls into a title and message pair for display. HTTP errors are
 * sent by status code to one of two parsers. Each parser reads the error body as JSON, maps it
 * with Gson to a response type and takes the first entry of its errors list. Other exception types
 * map to fixed pairs.
 */
package live.lala.app.network

import com.google.gson.Gson

import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException

import live.lala.app.data.ApiValidationResponse
import live.lala.app.data.ErrorValidate
import live.lala.app.data.ExceptionResponse

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.HttpException

object NetworkExceptionHandling {


    private val TAG = "NetworkException"
    private val ERROR_KEY: String= "error"
    private val DESC_KEY: String= "description"
    private val MESSAGE_KEY: String="message"

    enum class ErrorCodes(val value: String) {
        INTERNAL_ERROR("21000"),
        INVALID_MISSING("21001"),
        OTP_INVALID("21002"),
        OTP_EXPIRED("21003"),
        OTP_MAX_ATTEMPTS("21004");
    }

    fun execute(e : Exception): Pair<String, String>{
        return if (e is HttpException) {
            // Status 401, 400 and 404 go to the validation parser, while 500 and any other status
            // go to the internal-error parser.
            if(e.code()== HttpURLConnection.HTTP_UNAUTHORIZED){
                getErrorMessage400(e.response()?.errorBody())
            }else if(e.code()==HttpURLConnection.HTTP_INTERNAL_ERROR){
                getInternalErrorMessage(e.response()?.errorBody())
            }else if(e.code() ==HttpURLConnection.HTTP_BAD_REQUEST){
                getErrorMessage400(e.response()?.errorBody())
            }else if(e.code()==HttpURLConnection.HTTP_NOT_FOUND){
                getErrorMessage400(e.response()?.errorBody())
            }else{
                getInternalErrorMessage(e.response()?.errorBody())
            }
        } else if (e is SocketTimeoutException) {
            Pair("Timeout", "Please check your internet connection is down or poor.")
        } else if (e is IOException) {
            Pair("title", "No Internet Connection")
        } else {
            Pair("title", "Please Try Again")
        }
    }
    // A missing or unparsable body falls back to the generic error pair
    fun getInternalErrorMessage(responseBody: ResponseBody?): Pair<String, String>{
      try{

            // string() consumes the body, so it can be read only once; a null body throws here and
            // the catch handles it.
            val jsonString = responseBody!!.string()
            val jsonObject = JSONObject(jsonString)
            val data: ExceptionResponse =
                Gson()
                    .fromJson(
                        jsonObject.toString(),
                        ExceptionResponse::class.java
                    )
            // An empty errors list throws an index exception, which the catch also turns into the
            // generic pair.
            return Pair(data.errors[0].name,data.errors[0].message)
        }catch (e: Exception) {
            return Pair("ERROR :" , "Something wrong Happened")
        }
    }
    fun getErrorMessage400(responseBody: ResponseBody?): Pair<String, String> {
        try{

            val jsonString = responseBody!!.string()
            val jsonObject = JSONObject(jsonString)
            val data: ApiValidationResponse =
                Gson()
                    .fromJson(
                        jsonObject.toString(),
                        ApiValidationResponse::class.java
                    )
            // Only the first validation error's key and description reach the caller, even when
            // the body lists several.
            return Pair(data.errors[0].key,data.errors[0].description)
        }catch (e: Exception) {
            return Pair("ERROR :" , "Something wrong Happened")
        }
    }
}
