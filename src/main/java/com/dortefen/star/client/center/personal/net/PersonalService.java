/*
 * Retrofit interface that issues a GET to the personal center path and returns an RxJava
 * Observable of the API-wrapped personal info bean.
 */
package com.dortefen.star.client.center.personal.net;

import com.dortefen.star.client.center.personal.bean.PersonalInfoBean;
import com.dortefen.town.supportor.net.API;

import retrofit2.http.GET;

import rx.Observable;

public interface PersonalService {
    @GET("/userCenter/personalcenter")
    Observable<API<PersonalInfoBean>> getPersonalInfo();
}
