/*
 * Turns a JSON string into a PublishNestedBean whose data list has one tab per element of the "w"
 * array. For each element, the "cs" array must contain at least three objects. Index 1 gives the
 * tab's id and name, and index 2 gives its single sub-item, which records the tab id as parentId.
 * Elements with shorter arrays are skipped. Any exception is swallowed, so the caller always gets
 * a bean, possibly with data unset.
 */
package com.dortefen.hybrid.jobpublish;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.commons.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishNestedParser extends AbstractParser<PublishNestedBean> {
    @Override
    public PublishNestedBean parse(String jsonString) throws JSONException {
        // An empty or null string still returns this fresh bean.
        PublishNestedBean bean = new PublishNestedBean();
        try {
            if(!StringUtils.isEmpty(jsonString)){
                JSONObject jsonObj = new JSONObject(jsonString);

                JSONArray wArray = jsonObj.optJSONArray("w");
                // A missing or empty "w" leaves bean.data untouched.
                if(wArray!=null&&wArray.length()>0){

                    List<PublishDefaultCateBean> tabList = new ArrayList<>();
                    for(int i =0;i<wArray.length();i++){
                        List<PublishDefaultCateBean> sublist = new ArrayList<>();
                        JSONObject tabItem = wArray.getJSONObject(i);

                        JSONArray subArray = tabItem.optJSONArray("cs");
                        // For a "cs" of exactly three objects, object 0 is ignored and objects 1
                        // and 2 are used.
                        if(subArray!=null&&subArray.length()>2)
                        {

                            JSONObject tabObj = subArray.getJSONObject(1);
                            PublishDefaultCateBean tabItemBean = new PublishDefaultCateBean();
                            tabItemBean.id = tabObj.optString("id");
                            tabItemBean.text = tabObj.optString("n");

                            PublishDefaultCateBean listItemBean = new PublishDefaultCateBean();
                            JSONObject subObj = subArray.getJSONObject(2);
                            listItemBean.id = subObj.optString("id");
                            listItemBean.parentId = tabItemBean.id;
                            listItemBean.text = subObj.optString("n");
                            sublist.add(listItemBean);

                            tabItemBean.sublist = sublist;

                            tabList.add(tabItemBean);
                        }
                    }
                    // This assignment happens only after the whole loop, so an exception partway
                    // through discards the tabs already parsed.
                    bean.data = tabList;
                }
            }
        }catch (Exception e){

        }

        return bean;
    }
}
