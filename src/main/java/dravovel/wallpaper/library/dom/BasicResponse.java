/*
 * Gson target for server replies carrying only an error_code integer.
 */
package dravovel.wallpaper.library.dom;

import com.google.gson.annotations.SerializedName;

public class BasicResponse {

    @SerializedName("error_code")
    public int errorCode;
}
