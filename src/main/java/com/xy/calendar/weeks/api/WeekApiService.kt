/*
 * Declares Retrofit suspend calls for update checks, feedback, the games list and protocol
 * configuration; the paths are relative, so they resolve against the Retrofit instance's base URL.
 */
package com.xy.calendar.weeks.api

import com.xy.calendar.weeks.bean.GamesBean
import com.xy.calendar.weeks.bean.WeekAgreementqConfig
import com.xy.calendar.weeks.bean.WeekFeedbackBean
import com.xy.calendar.weeks.bean.WeekUpdateBean
import com.xy.calendar.weeks.bean.WeekUpdateRequest

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Each POST returns a WeekApiResult to unwrap with apiData(), while getGamesList returns GamesBean
 * directly and sends its map entries as query parameters.
 */
interface WeekApiService {

    /**
     * 检查更新
     */
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body weekBean: WeekUpdateRequest): WeekApiResult<WeekUpdateBean>


    /**
     * 反馈接口
     */
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body weekBean: WeekFeedbackBean): WeekApiResult<String?>


    /**
     * 游戏列表
     */
    @GET("jzw/search")
    suspend fun getGamesList(@QueryMap weekBean: Map<String, @JvmSuppressWildcards Any>): GamesBean


    /***
     * 通用协议配置
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): WeekApiResult<List<WeekAgreementqConfig>>
}
