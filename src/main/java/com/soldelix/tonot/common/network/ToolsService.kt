/*
 * Declares a Retrofit POST endpoint that sends a Gson-serialized QueryToolAlbum body and emits the
 * decoded ToolAlbumItem through an RxJava Observable.
 */
package com.soldelix.tonot.common.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface ToolsService {


    @POST("v2/graduationalbum/preorder/entry")
    fun queryToolAlbum(@Body album: QueryToolAlbum): Observable<ToolAlbumItem>

    data class QueryToolAlbum(@SerializedName("type") val type: Int, @SerializedName("s") val s: String, @SerializedName("status") val status: Int, @SerializedName("pageNo") val pageNo: Int)


    @Keep
    data class ToolAlbumItem(
        @SerializedName("isHasOrder") val isHasOrder: Boolean,
        @SerializedName("isHasGa") val isHasGa: Boolean,
        @SerializedName("isHasWorks") val isHasWorks: Boolean,
    ) : BaseResponse()

}
