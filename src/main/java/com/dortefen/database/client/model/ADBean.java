/*
 * Serializable holder for advertising configuration: Ads entries for the launch, home banner, home
 * P2 and P3, and recruit slots, plus AdsAttr settings for launch, banner, job and main. It has
 * only plain getters and setters; the launch entry starts as a new Ads, while every other field
 * starts null.
 */
package com.dortefen.database.client.model;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;

public class ADBean implements BaseType, Serializable {

    /**
     * 启动广告配置
     */
    private Ads launchAdBean = new Ads();

    /**
     * 首页Banner广告配置
     */
    private Ads homeBannerBean;

    /**
     * 首页P2广告位
     */
    private Ads homeP2AdBean;

    /**
     * 首页P3广告
     */
    private Ads homeP3AdBean;

    /**
     * Has no initializer, so it stays null until setRecruitAdBean is called.
     */
    private Ads recruitAdBean;

    /**
     * 启动广告配置信息
     */
    private AdsAttr launchAds;

    /**
     * Banner广告配置信息
     */
    private AdsAttr bannerAds;

    private AdsAttr jobAds;

    private AdsAttr mainAds;

    /**
     * Non-null unless null was passed to setLaunchAdBean, since the field is initialized at
     * construction.
     */
    public Ads getLaunchAdBean() {
        return launchAdBean;
    }

    public void setLaunchAdBean(Ads launchAdBean) {
        this.launchAdBean = launchAdBean;
    }

    public Ads getHomeBannerBean() {
        return homeBannerBean;
    }

    public void setHomeBannerBean(Ads homeBannerBean) {
        this.homeBannerBean = homeBannerBean;
    }

    public AdsAttr getLaunchAds() {
        return launchAds;
    }

    public void setLaunchAds(AdsAttr launchAds) {
        this.launchAds = launchAds;
    }

    public AdsAttr getBannerAds() {
        return bannerAds;
    }

    public void setBannerAds(AdsAttr bannerAds) {
        this.bannerAds = bannerAds;
    }

    public AdsAttr getJobAds() {
        return jobAds;
    }

    public void setJobAds(AdsAttr jobAds) {
        this.jobAds = jobAds;
    }

    public Ads getRecruitAdBean() {
        return recruitAdBean;
    }

    public void setRecruitAdBean(Ads recruitAdBean) {
        this.recruitAdBean = recruitAdBean;
    }

    public Ads getHomeP2AdBean() {
        return homeP2AdBean;
    }

    public void setHomeP2AdBean(Ads homeP2AdBean) {
        this.homeP2AdBean = homeP2AdBean;
    }

    public Ads getHomeP3AdBean() {
        return homeP3AdBean;
    }

    public void setHomeP3AdBean(Ads homeP3AdBean) {
        this.homeP3AdBean = homeP3AdBean;
    }

    public AdsAttr getMainAds() {
        return mainAds;
    }

    public void setMainAds(AdsAttr mainAds) {
        this.mainAds = mainAds;
    }

    /**
     * Fixed explicitly, so Java serialization does not compute its own value from the class shape,
     * which would change whenever members change.
     */
    private static final long serialVersionUID = 6430051786808225077L;
}
