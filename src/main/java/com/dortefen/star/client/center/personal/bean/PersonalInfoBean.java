package com.dortefen.star.client.center.personal.bean;

import java.util.List;

/**
 * The "mine" tab's data (/userCenter/personalcenter): the header, the rows below it, and the
 * page's common log parameters.
 */
public class PersonalInfoBean {
    public PersonalInfoHeaderBean mPersonalInfoHeaderBean;
    public List<PersonalInfoContentBean> mContent;
    public List<String> logParams;
}
