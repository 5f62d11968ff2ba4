/*
 * Retrofit interface for two form-encoded POST endpoints, each sending a token field: one fetches
 * a category's images, the other posts a counter event for an album and photo.
 */
package dravovel.wallpaper.library.networking;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import dravovel.wallpaper.library.dom.BasicResponse;
import dravovel.wallpaper.library.dom.Images;

public interface ApiService {

    @FormUrlEncoded
    @POST("getImages.php")
    Call<Images> getAllImagesForCategory(@Field("token") String token,
                                         @Field("id") int categoryId,
                                         @Field("popular") boolean isPopular);

    /**
     * The reply is parsed into BasicResponse, so only error_code is read.
     */
    @FormUrlEncoded
    @POST("statCounter.php")
    Call<BasicResponse> statCounter(@Field("token") String token,
                                    @Field("album_id") String albumId,
                                    @Field("photo_id") String photoId,
                                    @Field("type") int type);
}
