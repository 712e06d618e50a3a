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

import retrofit2.d_2;
import retrofit2.y.a;
import retrofit2.y.f;
import retrofit2.y.l;
import retrofit2.y.o;
import retrofit2.y.q;
import retrofit2.y.s;
import retrofit2.y.t;
import retrofit2.y.w;
import retrofit2.y.y;

public interface ApiService {

    /**
     * {path} is inserted with encoded = true, so its slashes stay as they are. It must end with
     * "/" because each template appends straight after it; for example, "api/" gives
     * "api/Account/GetProfileInfo".
     */
    @f("{path}Account/GetProfileInfo")
    d_2<User> getProfileInfo(@s(value = "path", encoded = true) String path);

    /**
     * requestId is inserted as given, while username and sign are escaped.
     */
    @f("{path}Documents/{username}/{sign}/{requestId}/DownloadDocument")
    @w
    d_2<ResponseBody> downloadDocument(
            @s(value = "path", encoded = true) String path
            , @s("username") String username
            , @s("sign") String sign
            , @s(value = "requestId", encoded = true) String requestId
    );

    @f("{path}Contacts/AssistanceNumbers")
    d_2<List<AssistanceNumber>> getAssistanceNumbers(@s(value = "path", encoded = true) String path);

    @f("{path}workshop/{countryCode}")
    d_2<List<Workshop>> getWorkshops(@s(value = "path", encoded = true) String path, @s("countryCode") String countryCode);

    @f("{path}Documents/{username}/{userkey}/{CaseNo}/Get")
    d_2<List<Document>> getDocuments(@s(value = "path", encoded = true) String path, @s("username") String username, @s("userkey") String key, @s("CaseNo") String caseNo);

    @f("{path}DistanceMatrix")
    d_2<EtaResult> getDistanceMatrix(@s(value = "path", encoded = true) String path, @t("CurrentPositionLatitude") String currentLatitude, @t("CurrentPositionLongitude") String currentLongitude, @t("BreakDownLocationLatitude") String breakdownLatitude, @t("BreakDownLocationLongitude") String breakdownLongitude, @t("CaseNumber") String caseNumber, @t("UserName") String userName, @t("EntryId") String entryId, @t("Token") String token);

    /**
     * The body of the reply is not read.
     */
    @o("{path}account/UserWorkShop/{workshopGUID}")
    d_2<Void> assignWorkshop(@s(value = "path", encoded = true) String path, @s("workshopGUID") String workshopGuid);

    @l
    @o("{path}Documents/{username}/{CaseNo}/Upload")
    d_2<ResponseBody> uploadDocument(@s(value = "path", encoded = true) String path, @s("username") String username, @s("CaseNo") String caseNo, @q MultipartBody.Part filePart);

    /**
     * The whole URL comes from the argument, so this call is not tied to the base URL.
     */
    @w
    @f
    d_2<ResponseBody> downloadFile(@y String url);

    @f("{path}Case/{user}/{key}")
    d_2<List<Case>> getCases(@s(value = "path", encoded = true) String path, @s("user") String user, @s("key") String key);

    /**
     * A leading slash resolves from the host root of the base URL, dropping any base path.
     */
    @f("/sos/v2/api/Account/GetProfileInfo")
    d_2<User> getSosProfileInfo();

    /**
     * skip and take are sent as query strings for paging.
     */
    @f("{path}Archive/{username}/{userkey}")
    d_2<List<Case>> getArchivedCases(@s(value = "path", encoded = true) String path, @s("username") String username, @s("userkey") String key, @t("skip") String skip, @t("take") String take);

    @f("{path}Case/{user}/{key}/{CaseNo}/GetCaseInfo")
    d_2<Case> getCaseInfo(@s(value = "path", encoded = true) String path, @s("user") String user, @s("key") String key, @s("CaseNo") String caseNumber);

    /**
     * This is also a host-root path, like getSosProfileInfo. Neither token call takes arguments.
     */
    @o("/auth/realms/scania/protocol/openid-connect/token")
    d_2<Token> requestToken();

    @f("{path}Case/getFaultCodes/{user}/{key}/{faultCodesGuid}")
    d_2<FaultCodes> getFaultCodes(@s(value = "path", encoded = true) String path, @s("user") String user, @s("key") String key, @s("faultCodesGuid") String faultCodesGuid);

    @o("/auth/realms/scania/protocol/openid-connect/revoke")
    d_2<ResponseBody> revokeToken();

    @o("{path}Case/")
    d_2<EventsResponse> postCase(@s(value = "path", encoded = true) String path, @a CaseUpdateRequest caseUpdateRequest);

    @f("{path}case/takeover/{caseNo}/{userName}/{userKey}")
    d_2<Case> takeOverCase(@s(value = "path", encoded = true) String path, @s("caseNo") String caseNo, @s("userName") String userName, @s("userKey") String userKey);

}
