/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so each method describes a call that
 * Retrofit turns into a request. The result of each call arrives as a Flowable of BaseResp
 * wrapping the payload type. User account calls sit under /ssj and reading calls under /book, and
 * presenters reach them through model classes that return these Flowables. Request bodies are
 * prebuilt RequestBody objects, while lookups, page numbers and sizes go as string query
 * parameters. Removing a shelf book uses the generic HTTP annotation because Retrofit's DELETE
 * annotation does not allow a body.
 */
package com.garvonia.mjreader.net;

import com.garvonia.mjreader.bean.BaseResp;
import com.garvonia.mjreader.bean.BookCommentResp;
import com.garvonia.mjreader.bean.UserInfoResp;
import com.garvonia.mjreader.bean.novel.BookBean;
import com.garvonia.mjreader.bean.novel.BookChapterBean;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Every path begins with a slash, so Retrofit resolves it from the root of the base URL host and
 * ignores any path that the base URL itself carries.
 */
public interface APIService {

    @POST("/ssj/user/register")
    Flowable<BaseResp<UserInfoResp>> register(@Body RequestBody requestBody);

    /**
     * CookieManager stores response cookies only when the URL contains this path, so this is the
     * call whose cookies are kept for later requests.
     */
    @POST("/ssj/user/login")
    Flowable<BaseResp<UserInfoResp>> login(@Body RequestBody requestBody);

    /**
     * Like unRegister, this call takes no arguments and expects a BaseResp with an untyped Object
     * payload.
     */
    @POST("/ssj/user/logout")
    Flowable<BaseResp<Object>> logout();

    /**
     * Shares the /ssj/user path with commitChange, and only the HTTP method tells the two apart:
     * DELETE here and PUT there.
     */
    @DELETE("/ssj/user")
    Flowable<BaseResp<Object>> unRegister();

    /**
     * 获取我的界面用户信息
     *
     * @return
     */
    @GET("/book/user")
    Flowable<BaseResp<UserInfoResp>> getUserInfo();

    /**
     * Sends edited profile data as the body and gets back the same UserInfoResp type that login
     * and register return.
     */
    @PUT("/ssj/user")
    Flowable<BaseResp<UserInfoResp>> commitChange(@Body RequestBody requestBody);

    /**
     * Each map entry becomes one query parameter of /book/mall, so an empty map sends none.
     * Retrofit rejects a null key or value in the map with an IllegalArgumentException.
     */
    @GET("/book/mall")
    Flowable<BaseResp<List<BookBean>>> getMallBook(@QueryMap Map<String, String> params);

    /**
     * 获取书籍详情
     *
     * @param id
     * @return
     */
    @GET("/book/book")
    Flowable<BaseResp<BookBean>> getBookDetails(@Query("id") String id);

    /**
     * 获取所有章节目录
     *
     * @param id 书籍id
     * @return
     */
    @GET("/book/book/chapters")
    Flowable<BaseResp<List<BookChapterBean>>> getBookCategory(@Query("id") String id);

    /**
     * @param id 章节id
     * @return
     */
    @GET("/book/book/chapter")
    Flowable<BaseResp<BookChapterBean>> getBookChapter(@Query("id") String id);

    /**
     * 热书接口
     *
     * @param type 热搜类型
     * @return
     */
    @GET("/book/mall/top")
    Flowable<BaseResp<List<BookBean>>> getTopBook(@Query("type") String type);

    /**
     * 获取搜索接口
     *
     * @param pageNo
     * @param size
     * @param keyword
     * @return
     */
    @GET("/book/mall/search")
    Flowable<BaseResp<List<BookBean>>> searchMallBook(@Query("pageNo") String pageNo, @Query("size") String size, @Query("keyword") String keyword);

    /**
     * 获取书架上书籍列表
     *
     * @param pageNo 页数
     * @param size   每页获取数量
     * @return
     */
    @GET("/book/mall/shelf")
    Flowable<BaseResp<List<BookBean>>> getMyShelfBook(@Query("pageNo") String pageNo, @Query("size") String size);

    /**
     * 将书籍放入到书架
     *
     * @param requestBody
     * @return
     */
    @POST("/book/mall/shelf")
    Flowable<BaseResp<Object>> putShelfBook(@Body RequestBody requestBody);

    /**
     * 将书籍移除书架
     *
     * @param requestBody
     * @return
     */
    @HTTP(method = "DELETE", path = "/book/mall/shelf", hasBody = true)
    Flowable<BaseResp<Object>> removeShelfBook(@Body RequestBody requestBody);

    /**
     * 书籍评论
     *
     * @param requestBody
     * @return
     */
    @PUT("/book/book/comment")
    Flowable<BaseResp<Object>> commentBook(@Body RequestBody requestBody);

    /**
     * 获取书籍评论接口
     *
     * @param pageNo
     * @param size
     * @param id
     * @return
     */
    @GET("/book/book/comment")
    Flowable<BaseResp<List<BookCommentResp>>> getBookComments(@Query("id") String id, @Query("pageNo") String pageNo, @Query("size") String size);

    /**
     * 喜欢接口
     *
     * @param id 书籍id
     * @return
     */
    @PUT("/book/book/like")
    Flowable<BaseResp<Object>> likeBook(@Query("id") String id);

    /**
     * 给APP评论接口
     *
     * @param requestBody
     * @return
     */
    @POST("/ssj/comment")
    Flowable<BaseResp<Object>> commentApp(@Body RequestBody requestBody);

    /**
     * 获取浏览历史书籍接口
     *
     * @param pageNo
     * @param size
     * @return
     */
    @GET("/book/mall/history")
    Flowable<BaseResp<List<BookBean>>> getLookHistory(@Query("pageNo") String pageNo, @Query("size") String size);

}
