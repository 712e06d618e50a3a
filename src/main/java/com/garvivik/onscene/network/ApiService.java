/*
 * Declares the Retrofit endpoints for profile, cases, archive, documents, workshops, assistance
 * numbers, ETA, fault codes, takeover and case events, plus token request and revoke. Most routes
 * start with an encoded path prefix, so one base URL can reach several API roots. The profile,
 * token and revoke routes instead start with '/' and resolve against the host root. Each method
 * returns an unexecuted Call that the caller must execute or enqueue.
 */
package com.garvivik.onscene.network;

import app.model.AssistanceNumber;
import app.model.User;
import app.model.Token;
import app.model.Workshop;
import app.model.progress.EtaResult;

import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Document;
import com.garvivik.onscene.model.cases.FaultCodes;
import com.garvivik.onscene.network.requests.CaseUpdateRequest;
import com.garvivik.onscene.network.responses.EventsResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * With encoded = true, slashes in path stay as written, so a prefix such as "api/v1/" adds
     * segments; without it, Retrofit would percent-encode each slash.
     */
    @GET("{path}Account/GetProfileInfo")
    Call<User> getProfileInfoFromPath(@Path(value = "path", encoded = true) String path);

    @GET("{path}Documents/{username}/{sign}/{requestId}/DownloadDocument")
    @Streaming
    Call<ResponseBody> getCaseDocument(
            @Path(value = "path", encoded = true) String path
            , @Path("username") String username
            , @Path("sign") String sign
            , @Path(value = "requestId", encoded = true) String requestId
    );

    @GET("{path}Contacts/AssistanceNumbers")
    Call<List<AssistanceNumber>> getAssistanceNumbers(@Path(value = "path", encoded = true) String path);

    @GET("{path}workshop/{countryCode}")
    Call<List<Workshop>> getWorkshops(@Path(value = "path", encoded = true) String path, @Path("countryCode") String countryCode);

    @GET("{path}Documents/{username}/{userkey}/{CaseNo}/Get")
    Call<List<Document>> getDocuments(@Path(value = "path", encoded = true) String path, @Path("username") String username, @Path("userkey") String key, @Path("CaseNo") String caseNo);

    /**
     * All coordinates and identifiers go into the query as strings, so formatting the numbers is
     * up to the caller.
     */
    @GET("{path}DistanceMatrix")
    Call<EtaResult> getEstimatedEta(@Path(value = "path", encoded = true) String path, @Query("CurrentPositionLatitude") String currentLatitude, @Query("CurrentPositionLongitude") String currentLongitude, @Query("BreakDownLocationLatitude") String breakdownLatitude, @Query("BreakDownLocationLongitude") String breakdownLongitude, @Query("CaseNumber") String caseNumber, @Query("UserName") String userName, @Query("EntryId") String entryId, @Query("Token") String token);

    @POST("{path}account/UserWorkShop/{workshopGUID}")
    Call<Void> selectWorkshop(@Path(value = "path", encoded = true) String path, @Path("workshopGUID") String workshopGuid);

    /**
     * A multipart upload with one file part, where the part carries its own form name and content
     * type.
     */
    @Multipart
    @POST("{path}Documents/{username}/{CaseNo}/Upload")
    Call<ResponseBody> uploadImage(@Path(value = "path", encoded = true) String path, @Path("username") String username, @Path("CaseNo") String caseNo, @Part MultipartBody.Part filePart);

    @Streaming
    @GET
    Call<ResponseBody> getFile(@Url String url);

    @GET("{path}Case/{user}/{key}")
    Call<List<Case>> getCases(@Path(value = "path", encoded = true) String path, @Path("user") String user, @Path("key") String key);

    /**
     * The leading '/' drops the path of the base URL and keeps only its scheme and host.
     */
    @GET("/sos/v2/api/Account/GetProfileInfo")
    Call<User> getProfileInfo();

    /**
     * skip and take page through the archive, for example skip "20" and take "10" for the third
     * page of ten.
     */
    @GET("{path}Archive/{username}/{userkey}")
    Call<List<Case>> getArchive(@Path(value = "path", encoded = true) String path, @Path("username") String username, @Path("userkey") String key, @Query("skip") String skip, @Query("take") String take);

    @GET("{path}Case/{user}/{key}/{CaseNo}/GetCaseInfo")
    Call<Case> getCaseInfo(@Path(value = "path", encoded = true) String path, @Path("user") String user, @Path("key") String key, @Path("CaseNo") String caseNumber);

    /**
     * This is also a host-root path, like getProfileInfo(). Neither token call takes arguments.
     */
    @POST("/auth/realms/scania/protocol/openid-connect/token")
    Call<Token> requestToken();

    @GET("{path}Case/getFaultCodes/{user}/{key}/{faultCodesGuid}")
    Call<FaultCodes> getFaultCodes(@Path(value = "path", encoded = true) String path, @Path("user") String user, @Path("key") String key, @Path("faultCodesGuid") String faultCodesGuid);

    @POST("/auth/realms/scania/protocol/openid-connect/revoke")
    Call<ResponseBody> revokeToken();

    /**
     * The trailing slash is part of the route, and the Gson converter serializes caseUpdateRequest
     * to JSON as the request body.
     */
    @POST("{path}Case/")
    Call<EventsResponse> postCaseEvents(@Path(value = "path", encoded = true) String path, @Body CaseUpdateRequest caseUpdateRequest);

    @GET("{path}case/takeover/{caseNo}/{userName}/{userKey}")
    Call<Case> getCaseTakeOver(@Path(value = "path", encoded = true) String path, @Path("caseNo") String caseNo, @Path("userName") String userName, @Path("userKey") String userKey);

}
