/*
 * Describes every call to the market server as a Retrofit interface, which NetUtils.getApi() turns
 * into a working object. Nothing is sent until the returned Observable is subscribed, and each
 * subscription sends the request again, which is what lets RequestTransformer retry. Callers
 * compose RequestTransformer so the call runs off the main thread and a failure arrives as a
 * RequestResult with CODE_FAILED; they then check the result's code, where 0 means success.
 * @FormUrlEncoded calls send their @Field values as a form body, @Body objects are written as JSON
 * by the Gson converter, and @Query values are added to the URL. NetUtils adds the signed-in
 * user's token as a header to every call, so most methods take no session argument.
 */
package com.belrito.market.net;

import com.belrito.market.bean.AdBeanCard;
import com.belrito.market.bean.App;
import com.belrito.market.bean.AppRankResult;
import com.belrito.market.bean.CheckUpdate;
import com.belrito.market.bean.Comment;
import com.belrito.market.bean.DeleteCollectionParams;
import com.belrito.market.bean.DeleteCommentParams;
import com.belrito.market.bean.DownloadLog;
import com.belrito.market.bean.FBLoginResult;
import com.belrito.market.bean.FeaturedResult;
import com.belrito.market.bean.FunctionLog;
import com.belrito.market.bean.Gift;
import com.belrito.market.bean.GiftCode;
import com.belrito.market.bean.HotGame;
import com.belrito.market.bean.HotGameDetail;
import com.belrito.market.bean.HotGameTopic;
import com.belrito.market.bean.InviteInfo;
import com.belrito.market.bean.LikeCommentParams;
import com.belrito.market.bean.MissionShareReward;
import com.belrito.market.bean.MissionSummaryDetailResult;
import com.belrito.market.bean.News;
import com.belrito.market.bean.NotificationMessage;
import com.belrito.market.bean.Pager;
import com.belrito.market.bean.PostCallback;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.bean.RewardResult;
import com.belrito.market.bean.SignReward;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The market server's calls. Paths are relative to the {@code server_base_url} setting; calls
 * that take a URL the server gave (detail, recommend and callback URLs) use it as it is. Paged
 * calls send the paging token as a {@link PostCallback} body and get the next one back in the
 * result's {@code callback}.
 */
public interface Api {

    // Apps and news

    /** Action 1 follows the app and action 2 unfollows it. */
    @FormUrlEncoded
    @POST("app/follow")
    Observable<RequestResult<App>> follow(@Field("id") long id, @Field("action") int action,
                                          @Field("identifier") String identifier,
                                          @Field("versionName") String versionName,
                                          @Field("position") int position,
                                          @Field("positionIndex") int positionIndex);

    /**
     * Sends the app id and a reason string as form fields, with the position and positionIndex of
     * the row the action came from.
     */
    @FormUrlEncoded
    @POST("app/dislike")
    Observable<RequestResult<Void>> dislike(@Field("id") long id, @Field("reason") String reason,
                                            @Field("position") int position,
                                            @Field("positionIndex") int positionIndex);

    /**
     * Collects a news item; the same position pair is what DeleteCollectionParams carries back
     * when MyCollectionsFragment removes it.
     */
    @FormUrlEncoded
    @POST("news/collect")
    Observable<RequestResult<Void>> collect(@Field("id") long id, @Field("position") int position,
                                            @Field("positionIndex") int positionIndex);

    /**
     * Takes a list so several collections can be removed in one call; the list is sent as a JSON
     * array body.
     */
    @POST("news/collect/delete")
    Observable<RequestResult<Void>> deleteCollections(@Body List<DeleteCollectionParams> params);

    /** A page of the news and videos of the Discover tab. */
    @POST("news/list")
    Observable<RequestResult<Pager<News>>> getNewsList(@Body PostCallback callback);

    /** A page of the collected news. */
    @POST("news/collect/list")
    Observable<RequestResult<Pager<News>>> getCollections(@Body PostCallback callback);

    /**
     * The featured page, paged by the PostCallback token like the lists above.
     */
    @POST("featured")
    Observable<RequestResult<FeaturedResult>> getFeatured(@Body PostCallback callback);

    /**
     * Unpaged: one GET returns the whole array.
     */
    @GET("hotgame/list")
    Observable<RequestResult<HotGame[]>> getHotGames();

    @POST
    Observable<RequestResult<HotGameDetail>> getHotGameDetail(@Url String detailUrl, @Body PostCallback callback);

    /**
     * An unpaged GET of the topics at the recommend URL.
     */
    @GET
    Observable<RequestResult<HotGameTopic[]>> getRecommendTopics(@Url String recommendUrl);

    /**
     * Paged like getHotGameDetail, but each page holds topics.
     */
    @POST
    Observable<RequestResult<Pager<HotGameTopic>>> getTopicList(@Url String detailUrl, @Body PostCallback callback);

    /**
     * rankType goes in the query string and the paging token in the JSON body.
     */
    @POST("ranking/apps")
    Observable<RequestResult<AppRankResult>> getRankingApps(@Query("rankType") int rankType, @Body PostCallback callback);

    /**
     * Retrofit URL-encodes the keyword into the query string; the answer is the plain suggestion
     * strings.
     */
    @GET("search/suggest")
    Observable<RequestResult<String[]>> searchSuggest(@Query("keyword") String keyword);

    /** searchType is where the word came from: SearchActivity's SEARCH_TYPE_MANUAL, _SUGGEST or _HISTORY. */
    @POST("search/apps")
    Observable<RequestResult<Pager<App>>> searchApps(@Query("keyword") String keyword, @Query("searchType") int searchType, @Body PostCallback callback);

    /** The hot recommendations of the search home, one page, ad slots included. */
    @GET("search/hot")
    Observable<RequestResult<Pager<App>>> getSearchHotApps();

    /**
     * type is sent as a query parameter; the answer is a single card.
     */
    @GET("ad/card")
    Observable<RequestResult<AdBeanCard>> getAdCard(@Query("type") int type);

    /** The newest version when it is newer than the client's versionName, else code 10051. */
    @GET("update/check")
    Observable<RequestResult<CheckUpdate>> checkUpdate(@Query("versionName") String versionName);

    // Comments

    @POST("comment/delete")
    Observable<RequestResult<Void>> deleteComment(@Body DeleteCommentParams params);

    /**
     * The like request is a JSON body; only the answer's code matters, since its data is Void.
     */
    @POST("comment/like")
    Observable<RequestResult<Void>> likeComment(@Body LikeCommentParams params);

    /** A page of the resource's top-level comments, newest first, each with its newest replies. */
    @POST("comment/list")
    Observable<RequestResult<Pager<Comment>>> getComments(@Query("resId") long resId, @Query("resType") int resType, @Body PostCallback callback);

    /** Adds the comment, or a reply when its parentId is set; the reply is the stored comment. */
    @POST("comment/add")
    Observable<RequestResult<Comment>> addComment(@Query("resId") long resId, @Query("resType") int resType, @Body Comment comment);

    /** A comment with all its replies, at the detail URL the server gave. */
    @GET
    Observable<RequestResult<Comment>> getCommentDetail(@Url String detailUrl);

    // User, sign-in and rewards

    /** Exchanges a Facebook access token for a market session. */
    @FormUrlEncoded
    @POST("user/login")
    Observable<RequestResult<FBLoginResult>> getFbLogin(@Field("accessToken") String accessToken);

    /**
     * The only call that names the session in its fields; NetUtils still adds the userToken header
     * while a token is stored.
     */
    @FormUrlEncoded
    @POST("user/logout")
    Observable<RequestResult<Void>> logout(@Field("userId") long userId, @Field("token") String token);

    /**
     * Takes no parameters: the user is identified only by the userToken header NetUtils adds.
     */
    @POST("user/sign")
    Observable<RequestResult<SignReward>> getSignReward();

    /** Claims the share reward of a sign-in at the callback URL the sign-in gave. */
    @POST
    Observable<RequestResult<SignReward>> requestSignShare(@Url String callBackUrl);

    /**
     * Also identified only by the userToken header; the answer is an array of rewards.
     */
    @POST("user/rewards")
    Observable<RequestResult<RewardResult[]>> getRewards();

    // Missions

    @POST("mission/offerwalls")
    Observable<RequestResult<MissionSummaryDetailResult>> getOfferwalls(@Query("page") int page, @Body PostCallback callback);

    /** Claims the reward of a finished task; the answer is the task's share reward. */
    @FormUrlEncoded
    @POST("mission/claim")
    Observable<RequestResult<MissionShareReward>> claimMission(@Field("offerId") int offerId, @Field("taskType") int taskType);

    /** Requests a callback URL the server gave (a mission's share reward). */
    @POST
    Observable<RequestResult<Object>> requestUrl(@Url String url);

    /** The user's own invite code and link, and whether the user's code entry is done. */
    @POST("invite/info")
    Observable<RequestResult<InviteInfo>> getInviteInfo();

    /** Redeems a code (a friend's invite code); close true instead ends the code entry. */
    @FormUrlEncoded
    @POST("invite/redeem")
    Observable<RequestResult<RewardResult>> redeemCode(@Field("code") String code, @Field("close") boolean close);

    // Gifts

    @FormUrlEncoded
    @POST("gift/bespeak")
    Observable<RequestResult<Void>> bespeakGift(@Field("giftId") long giftId);

    /** The code comes back encoded; versionCode is the installed version of the gift's app. */
    @FormUrlEncoded
    @POST("gift/code")
    Observable<RequestResult<GiftCode>> takeGiftCode(@Field("giftId") long giftId, @Field("versionCode") long versionCode);

    /**
     * Retrofit appends the versionCode query parameter to the server-given detail URL, after any
     * query that URL already has.
     */
    @GET
    Observable<RequestResult<Gift>> getGiftDetail(@Url String detailUrl, @Query("versionCode") long versionCode);

    /** The exchange centre's gifts, each with its app. */
    @GET("gift/list")
    Observable<RequestResult<Gift[]>> getGifts();

    /** The gift cards bought with coins. */
    @GET("gift/cards")
    Observable<RequestResult<Gift[]>> getGiftCards();

    // Notifications

    @POST("notification/list")
    Observable<RequestResult<Pager<NotificationMessage>>> getNotifications(@Query("type") int type, @Body PostCallback callback);

    /** Marks the notifications of the type read (all of them when all is true); the reply is the unread counts by type. */
    @FormUrlEncoded
    @POST("notification/read")
    Observable<RequestResult<Map<String, Integer>>> readNotifications(@Field("all") boolean all, @Field("type") int type);

    /** The unread counts by notification type ("1", "3", ...). */
    @GET("notification/unread")
    Observable<RequestResult<Map<String, Integer>>> getUnreadCounts();

    // Logs

    @POST("log/download")
    Observable<RequestResult<Void>> uploadLogs(@Body List<DownloadLog> logs);

    /** One statistics (function) log. */
    @POST("log/statistics")
    Observable<RequestResult<Void>> uploadStatistics(@Body FunctionLog log);
}
