/*
 * Turns a JSON filter description into a FilterBean, then links parent and child filter items into
 * cascades and trims the linked children from the flat list. parse walks the top-level keys:
 * "type", "priceprefix", "unitparas", "fixedparas" and "map_drag" each fill part of the bean, and
 * every other key is passed over. Items under "unitparas" are sorted into a special list, one
 * on-title item, or the ordinary unit list. After parsing, getCascadedFilterBean and the recursive
 * setCascadedFilterBean link items by pid, and removeCascadedChild must run after them because it
 * relies on those parent links.
 */
package com.dortefen.model;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.frame.parse.beans.FilterBean;
import com.dortefen.frame.parse.beans.FilterDataBean;
import com.dortefen.frame.parse.beans.FilterFixedparasBean;
import com.dortefen.frame.parse.beans.FilterItemBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link AbstractParser} in the method is called, will be
 * {@link #parse(String)} JSONObject json string corresponding to the conversion
 * to {@link FilterBean}
 * 
 * @see AbstractParser
 * 
 */
public class FilterParser extends AbstractParser {
    /**
     * Gets the result of the json data is converted to FilterBean object
     * 
     * @param jsonstring
     *            json string
     * 
     * @return json string after parsing FilterBean object
     */
    @Override
    public FilterBean parse(String jsonstring) throws JSONException {
        LOGGER.d("58", "  returnstr : " + jsonstring);
        FilterBean filterBean = null;
        // A null or empty input leaves filterBean null, so parse returns null without building or
        // cascading anything.
        if (!StringUtils.isEmpty(jsonstring)) {
            try {
                filterBean = new FilterBean();
                if (!StringUtils.isEmpty(jsonstring)) {
                    // The first list becomes the bean's special item list and the second its unit
                    // list; both are attached only after the whole key loop finishes.
                    ArrayList<FilterItemBean> allFilterItemBeans = new ArrayList<FilterItemBean>();
                    ArrayList<FilterItemBean> unitparasFilterItemBeans = new ArrayList<FilterItemBean>();

                    // Malformed JSON, or a value of the wrong shape under a known key, throws a
                    // JSONException that is caught below. The bean keeps only the fields already
                    // set, and its two item lists stay unset.
                    JSONObject filterObject = new JSONObject(jsonstring);
                    Iterator<String> filterIterator = filterObject.keys();
                    while (filterIterator.hasNext()) {
                        String keyvalue = filterIterator.next();
                        LOGGER.d("58", "key =" + keyvalue);

                        // Only "cmc" and "cmcs" map to a filter type; any other value leaves the
                        // type as FilterBean sets it by default.
                        if ("type".equals(keyvalue)) {
                            String typeString = filterObject.getString(keyvalue);
                            if ("cmc".equals(typeString)) {
                                filterBean.setFilterType(FilterBean.FILTER_TYPE.cmc);
                            } else if ("cmcs".equals(typeString)) {
                                filterBean.setFilterType(FilterBean.FILTER_TYPE.cmcs);
                            }
                        } else if ("priceprefix".equals(keyvalue)) {
                            filterBean.setPricePreFix(filterObject.getString(keyvalue));
                        } else if ("nil".equals(keyvalue)) {

                        } else if ("unitparas".equals(keyvalue)) {

                            // Every element must be a JSON object, or getJSONObject throws and
                            // parsing of the rest of the document stops.
                            JSONArray itemArray = filterObject.getJSONArray(keyvalue);
                            for (int i = 0; i < itemArray.length(); i++) {
                                FilterItemBean itemBean = new FilterItemBean();
                                JSONObject uJsonObject = itemArray.getJSONObject(i);
                                // With no "id" key idString stays null, which sends the element to
                                // the empty branch below, where it is dropped.
                                String idString = null;
                                if (uJsonObject.has("id")) {
                                    idString = uJsonObject.getString("id");
                                }
                                LOGGER.d("58", "id =" + idString);
                                LOGGER.d("58", "uJsonObject =" + uJsonObject);
                                // These three ids take the basic fields plus unit and convert, and
                                // are added to the special list even when they have no "data".
                                if ("keywords".equals(idString) || "local".equals(idString)
                                        || "pricerange".equals(idString)) {
                                    itemBean.setId(idString);
                                    if (uJsonObject.has("formname")) {
                                        itemBean.setFormname(uJsonObject.getString("formname"));
                                    }
                                    if (uJsonObject.has("name")) {
                                        itemBean.setName(uJsonObject.getString("name"));
                                    }
                                    if (uJsonObject.has("show")) {
                                        // Flags are read as strings and passed to
                                        // Boolean.parseBoolean, so only "true" in any letter case
                                        // gives true and every other text gives false.
                                        itemBean.setShow(Boolean.parseBoolean(uJsonObject.getString("show")));
                                    }
                                    if (uJsonObject.has("selected")) {
                                        itemBean.setSelected(uJsonObject.getString("selected"));
                                    }
                                    if (uJsonObject.has("txt")) {
                                        itemBean.setTxt(uJsonObject.getString("txt"));
                                    }
                                    if (uJsonObject.has("pid")) {
                                        itemBean.setPid(uJsonObject.getString("pid"));
                                    }
                                    if (uJsonObject.has("unit")) {
                                        itemBean.setUnit(uJsonObject.getString("unit"));
                                    }
                                    if (uJsonObject.has("convert")) {
                                        itemBean.setConvert(uJsonObject.getString("convert"));
                                    }
                                    // 按换算比例缩放 "起-止" 区间
                                    String convert = itemBean.getConvert();
                                    // The "start-end" text is divided by the convert value using
                                    // integer division, e.g. txt "1500-5000" with convert "1000"
                                    // becomes "1-5". Text without a "-" or with non-numeric parts
                                    // throws an exception that is caught and logged, and the
                                    // original txt is kept.
                                    if (!StringUtils.isEmpty(convert)) {
                                        String txt = itemBean.getTxt();
                                        if (!StringUtils.isEmpty(txt)) {
                                            try {
                                                String[] range = txt.split("\\-");
                                                Integer start = Integer.parseInt(range[0]);
                                                Integer end = Integer.parseInt(range[1]);
                                                Integer divisor = Integer.parseInt(convert);
                                                txt = String.valueOf(start.intValue() / divisor.intValue())
                                                        + "-" + String.valueOf(end.intValue() / divisor.intValue());
                                            } catch (NumberFormatException e) {
                                                LOGGER.d("58", "" + e.getMessage());
                                            } catch (ArrayIndexOutOfBoundsException e) {
                                                LOGGER.d("58", "" + e.getMessage());
                                            }
                                            // txt holds the scaled range only if every parse
                                            // succeeded; otherwise it is the text read from JSON.
                                            itemBean.setTxt(txt);
                                        }
                                    }
                                    allFilterItemBeans.add(itemBean);
                                } else if (StringUtils.isEmpty(idString) || "nil".equals(idString)) {

                                } else {
                                    // id
                                    itemBean.setId(idString);
                                    
                                    if (uJsonObject.has("formname")) {
                                        itemBean.setFormname(uJsonObject.getString("formname"));
                                    }
                                    if (uJsonObject.has("name")) {
                                        itemBean.setName(uJsonObject.getString("name"));
                                    }
                                    if (uJsonObject.has("show")) {
                                        itemBean.setShow(Boolean.parseBoolean(uJsonObject.getString("show")));
                                    }
                                    if (uJsonObject.has("selected")) {
                                        itemBean.setSelected(uJsonObject.getString("selected"));
                                    }
                                    if (uJsonObject.has("txt")) {
                                        itemBean.setTxt(uJsonObject.getString("txt"));
                                    }
                                    if (uJsonObject.has("pid")) {
                                        itemBean.setPid(uJsonObject.getString("pid"));
                                    }
                                    if (uJsonObject.has("showrange")) {
                                        itemBean.setShowrange(Boolean.parseBoolean(uJsonObject
                                                .getString("showrange")));
                                    }
                                    if (uJsonObject.has("on_title")) {
                                        itemBean.setOnTitle(Boolean.parseBoolean(uJsonObject
                                                .getString("on_title")));
                                    }
                                    if (uJsonObject.has("showlogofilter")) {
                                        itemBean.setShowlogofilter(Boolean.parseBoolean(uJsonObject
                                                .getString("showlogofilter")));
                                    }
                                    if (uJsonObject.has("showindexfilter")) {
                                        itemBean.setShowindexfilter(Boolean.parseBoolean(uJsonObject
                                                .getString("showindexfilter")));
                                    }
                                    if (uJsonObject.has("showtextfilter")) {
                                        itemBean.setShowtextfilter(Boolean.parseBoolean(uJsonObject
                                                .getString("showtextfilter")));
                                    }
                                    // data
                                    if (uJsonObject.has("data")) {
                                        ArrayList<FilterDataBean> filterDataBeans = new ArrayList<FilterDataBean>();
                                        JSONArray dataArray = uJsonObject.getJSONArray("data");
                                        for (int j = 0; j < dataArray.length(); j++) {
                                            JSONObject dJsonObject = dataArray.getJSONObject(j);
                                            FilterDataBean filterDataBean = new FilterDataBean();
                                            if (dJsonObject.has("txt")) {
                                                filterDataBean.setTxt(dJsonObject.getString("txt"));
                                            }
                                            if (dJsonObject.has("val")) {
                                                filterDataBean.setVal(dJsonObject.getString("val"));
                                            }
                                            if (dJsonObject.has("url")) {
                                                filterDataBean.setUrl(dJsonObject.getString("url"));
                                            }
                                            if (dJsonObject.has("selected")) {
                                                filterDataBean.setSelected(Boolean.parseBoolean(dJsonObject
                                                        .getString("selected")));
                                            }
                                            // The per-entry isparent flag can later be cleared by
                                            // setCascadedFilterBean when the item's parent has
                                            // more than one child.
                                            if (dJsonObject.has("isparent")) {
                                                filterDataBean
                                                        .setParent(Boolean.parseBoolean(dJsonObject
                                                                .getString("isparent")));
                                            }
                                            if (dJsonObject.has("listname")) {
                                                filterDataBean.setListname(dJsonObject
                                                        .getString("listname"));
                                            }
                                            if (dJsonObject.has("showlogo")) {
                                                filterDataBean.setShowlogo(Boolean.parseBoolean(dJsonObject
                                                        .getString("showlogo")));
                                            }
                                            if (dJsonObject.has("showtext")) {
                                                filterDataBean.setShowtext(Boolean.parseBoolean(dJsonObject
                                                        .getString("showtext")));
                                            }
                                            filterDataBeans.add(filterDataBean);
                                        }

                                        itemBean.setFilterDataBeans(filterDataBeans);
                                        // For index filters each entry gets a one-character key
                                        // from its text, and the list is then sorted by that key.
                                        if (itemBean.isShowindexfilter()) {
                                            // 索引需要排序
                                            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
                                            //输出设置，大小写，音标方式等  
                                            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
                                            // Tones are dropped and ü is written as v, so a
                                            // reading comes out as plain uppercase letters, e.g.
                                            // "BEI" for 北.
                                            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
                                            format.setVCharType(HanyuPinyinVCharType.WITH_V);
                                            for (FilterDataBean fdb : filterDataBeans) {
                                                try {
                                                    char[] chars = fdb.getTxt().toCharArray();
                                                
                                                    // A first character in the basic CJK range U+4E00 to
                                                    // U+9FA5 is keyed by the first letter of its first
                                                    // pinyin reading, e.g. "北京" gives "B". Any other
                                                    // first character is used as is, so a lowercase
                                                    // Latin "b" keeps its case.
                                                    if (Character.toString(chars[0]).matches("[\\u4E00-\\u9FA5]+")) {
                                                        fdb.setPinyin(PinyinHelper.toHanyuPinyinStringArray(
                                                                chars[0], format)[0].substring(0, 1));
                                                    } else {
                                                        fdb.setPinyin(Character.toString(chars[0]));
                                                    }
                                                    
                                                } catch (BadHanyuPinyinOutputFormatCombination e) {
                                                    LOGGER.e("Exception", "", e);
                                                }
                                            }
                                            // String.compareTo orders by char value, so uppercase
                                            // letters come before lowercase ones, e.g. "B" < "S" <
                                            // "b". Collections.sort is stable, so entries with the
                                            // same key keep their JSON order.
                                            Collections.sort(filterDataBeans, new Comparator<FilterDataBean>() {
                                               
                                                @Override
                                                public int compare(FilterDataBean lhs, FilterDataBean rhs) {
                                                    return lhs.getPinyin().compareTo(rhs.getPinyin());
                                                }
                                            });
                                        }
                                        
                                        // 类型筛选
                                        if (itemBean.isShowlogofilter() || itemBean.isShowtextfilter()) {
                                            // The type list holds, in the current order, only the
                                            // entries flagged showlogo or showtext.
                                            ArrayList<FilterDataBean> beans = new ArrayList<FilterDataBean>();
                                            for (FilterDataBean fb : filterDataBeans) {
                                                if (fb.isShowlogo() || fb.isShowtext()) {
                                                    beans.add(fb);
                                                }
                                            }
                                            itemBean.setTypeDataBeans(beans);
                                        }

                                        // A "sort" item with data goes to the special list.
                                        // Otherwise an on_title item replaces the bean's on-title
                                        // item, so if several items are flagged the last one wins,
                                        // and every remaining item joins the unit list.
                                        if ("sort".equals(idString)) {
                                            allFilterItemBeans.add(itemBean);
                                        } else {
                                            if (itemBean.isOnTitle()) {
                                                filterBean.setOnTitleBean(itemBean);
                                            } else {
                                                unitparasFilterItemBeans.add(itemBean);
                                            }
                                        }
                                    }

                                }
                                
                            }

                        } else if ("fixedparas".equals(keyvalue)) {
                            // Each of the four fixed parameters is optional and is left unset when
                            // its key is missing.
                            FilterFixedparasBean fixedparasBean = new FilterFixedparasBean();
                            JSONObject itemObject = filterObject.getJSONObject(keyvalue);
                            LOGGER.d("58", "itemObject =" + itemObject);
                            
                            if (itemObject.has("sourceurl")) {
                                fixedparasBean.setSourceurl(itemObject.getString("sourceurl"));
                            }
                            if (itemObject.has("patid")) {
                                fixedparasBean.setPatid(itemObject.getString("patid"));
                            }
                            if (itemObject.has("oparas")) {
                                fixedparasBean.setOparas(itemObject.getString("oparas"));
                            }
                            if (itemObject.has("cate")) {
                                fixedparasBean.setCate(itemObject.getString("cate"));
                            }
                            
                            filterBean.setFilterFixedparasBean(fixedparasBean);
                        }else if("map_drag".equals(keyvalue)){
                            // The drag flag goes through Boolean.parseBoolean, so any text other
                            // than "true" disables it.
                            filterBean.setDragMap(Boolean.parseBoolean(filterObject.getString(keyvalue)));
                        }

                    }

                    // Reached only when the loop ends without an exception.
                    filterBean.setSpecialFilterItemBeans(allFilterItemBeans);
                    filterBean.setUnitparasFilterItemBeans(unitparasFilterItemBeans);
                    LOGGER.d("58", "filterBean = " + filterBean);
                }
            } catch (JSONException e) {
                LOGGER.d("58", "" + e.getMessage());
            }
        }
        LOGGER.d("58", "filterBean = " + filterBean);
        // filterBean is null only when the input was null or empty.
        if (filterBean == null) {
            return null;
        }
        // Cascading must run before the removal, because removeCascadedChild decides what to drop
        // from the parent links set here.
        FilterBean f = getCascadedFilterBean(filterBean);
        removeCascadedChild(f);
        return f;
    }

    /**
     * Each item in the unit list whose pid is exactly "0" is treated as the root of a chain and
     * passed to setCascadedFilterBean. The same bean is returned.
     */
    private FilterBean getCascadedFilterBean(FilterBean filterBean) {
        for (FilterItemBean filterItemBean : filterBean.getUnitparasFilterItemBeans()) {
            if ("0".equals(filterItemBean.getPid())) {
                filterBean = setCascadedFilterBean(filterBean, filterItemBean);
            }
        }

        return filterBean;
    }

    /**
     * Scans the whole unit list for items whose pid equals this item's id. The first match becomes
     * the child, and the method then recurses into that child, so a chain such as root→B→C gets
     * linked depth-first. Every item passed in comes from the unit list, so each one has a data
     * list.
     */
    private FilterBean setCascadedFilterBean(FilterBean filterBean, FilterItemBean filterItemBean) {
        for (FilterItemBean childFilterItemBean : filterBean.getUnitparasFilterItemBeans()) {
            if (childFilterItemBean.getPid() != null && childFilterItemBean.getPid().equals(filterItemBean.getId())) {
                // The isCascaded and null-child checks ensure that only the first child found is
                // linked.
                if (!filterItemBean.isCascaded() && filterItemBean.getChildFilterItemBean() == null) {
                    filterItemBean.setChildFilterItemBean(childFilterItemBean);
                    childFilterItemBean.setParentFilterItemBean(filterItemBean);

                    filterItemBean.setCascaded(true);
                    // The recursion finishes the child's own chain before the scan here goes on,
                    // so the child's descendants are linked even if this item later loses the
                    // child.
                    filterBean = setCascadedFilterBean(filterBean, childFilterItemBean);
                } else {
                    // A second child for an already cascaded item undoes the link. For example,
                    // with A (id "a", pid "0") and both B and C having pid "a", B is linked first.
                    // When C is found, B's parent link and A's child link are cleared, and every
                    // entry of A is marked as not a parent. A stays marked cascaded, so a third
                    // child finds a null child and changes nothing.
                    FilterItemBean cItemBean = filterItemBean.getChildFilterItemBean();
                    if (cItemBean != null) {
                        cItemBean.setParentFilterItemBean(null);
                        filterItemBean.setChildFilterItemBean(null);
                        for (FilterDataBean filterDataBean : filterItemBean.getFilterDataBeans()) {
                            if (filterDataBean.isParent()) {
                                filterDataBean.setParent(false);
                            }
                        }
                    }
                }
            }
        }

        return filterBean;
    }
    
    /**
     * 不需要级联
     * @param filterBean
     */
    private void removeCascadedChild(FilterBean filterBean) {
        // For the "cmcs" type, root items (pid "0") are collected here so they can be moved to the
        // front of the unit list.
        Boolean b = false;
        List<FilterItemBean> cmcsList = null;
        // Enum toString returns the constant name, so this matches FILTER_TYPE.cmcs.
        if ("cmcs".equals(filterBean.getFilterType().toString())) {
            b = true;
            cmcsList = new ArrayList<FilterItemBean>();
        }
        // The iterator's remove lets items leave the unit list while it is being traversed, which
        // a plain for-each loop could not do.
        List<FilterItemBean> itemBeans = filterBean.getUnitparasFilterItemBeans();
        Iterator<FilterItemBean> it = itemBeans.iterator();
        while (it.hasNext()) {
            FilterItemBean c = it.next();      
            // Items with a null pid are always kept. Roots are kept in place, or moved out for
            // "cmcs". Any item that still has a parent link is removed, because it is reached
            // through its parent's child link instead.
            if (c.getPid() != null) {
                if ("0".equals(c.getPid())) {
                    if (b) {
                        cmcsList.add(c);
                        it.remove();
                    }
                    continue;
                }
                if (c.getParentFilterItemBean() != null || 
                        (c.isCascaded() && c.getParentFilterItemBean() != null)) {
                    it.remove();
                    continue;
                }
            }

        }
        
        if(b){
            // Roots go back in at index 0 in their original order. For example, [X, R1, Y, R2],
            // where R1 and R2 have pid "0" and X and Y keep their place, becomes [R1, R2, X, Y].
            filterBean.getUnitparasFilterItemBeans().addAll(0,cmcsList);
        }
    }
}
