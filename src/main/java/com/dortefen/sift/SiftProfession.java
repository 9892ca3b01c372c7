/*
 * Drives a four-tab filter bar: it fills the tabs of a supplied view from a FilterBean, opens one
 * shared SiftDialogController popup under the bar when a tab is tapped, and reports the user's
 * choices through a SelectionCallback. updateFilter is the main entry point; it decides which
 * filter item goes into which of the four slots from three things: whether an area or subway item
 * is shown, whether the page comes from the nearby map, and whether a sort item exists. It then
 * sets the dividers and hides the whole bar when no tab is visible. Tabs act like radio buttons:
 * tapping the open tab closes the popup, and the dismiss listener clears every tab's selected
 * state. The constructor starts background loads of area and subway lists, which land in the
 * public areas and subways fields for the area popup; cancelTasks stops both loaders.
 */
package com.dortefen.sift;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.frame.parse.beans.FilterBean;
import com.dortefen.frame.parse.beans.FilterDataBean;
import com.dortefen.frame.parse.beans.FilterItemBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.service.SaveSiftService;
import com.dortefen.sift.SiftInterface.FROM_TYPE;
import com.dortefen.sift.base.ControllerBase;
import com.dortefen.sift.base.ControllerListener;
import com.dortefen.utils.ActivityClassNames;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SiftProfession {

    private static final String TAG = "SiftProfession";
    /**
     * Joins the first and second tab texts in getRecentContent, for example "地铁" and "3号线" become
     * "地铁#3号线".
     */
    public static final String SEPARATOR = "#";

    /**
     * Tells the SelectionCallback which picker produced a selection: AREAR and SUBWAY come from
     * the area popup, and OTRHE comes from every popup served by siftListener.
     */
    public enum SiftActionEnum {
        AREAR, SUBWAY, OTRHE
    }
    
    /**
     * Receives each committed selection as the popup's result Bundle, together with the kind of
     * picker that produced it.
     */
    public interface SelectionCallback {
        void onSelected(Bundle bundle, SiftActionEnum siftActionEnum);
    }

    /**
     * Only INFOLIST and NEARINFOMAP are tested here: NEARINFOMAP switches to the layout without
     * the area picker, and INFOLIST allows saveSiftHistory to save.
     */
    public enum FromActionEnum {
        INFOLIST, NEARINFOMAP, SEARCHRESULT, SUBCATERESULT
    }

    private Context mContext;
    private View mView;
    /**
     * 由城市名格式化出的默认地区文案，用户选中它时首个按钮显示为“全部”。
     */
    private String mCity;
    /**
     * Fixed at construction and read by updateFilter and saveSiftHistory.
     */
    private FromActionEnum fromAction;
    /**
     * A single popup instance shared by all four tabs; every tap reconfigures it through its
     * setters and init() before show().
     */
    private SiftDialogController popupController;
    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;
    private TextView sortText;
    private View areaView;
    private View secondView;
    private View thirdView;
    private View moreView;
    private View firstDivider;
    private View secondDivider;
    private View thirdDivider;
    /**
     * NEARMAP selects the same layout as FromActionEnum.NEARINFOMAP; the area tab's text logic
     * also checks for SIFTHIS.
     */
    private PageJumpBean.SourceFlag sourceFlag;
    private SelectionCallback selectionCallback;
    /**
     * Id returned by the area popup's "select" action; it is sent back as "PID" the next time the
     * area popup opens, so the popup can restore its position.
     */
    private String pid;
    /**
     * Carried between openings of the area popup under "SIFT_PREVIOUS_TO_NEXT_ITEM_POS"; the popup
     * writes it on select, and it is preset to "1" when a subway item is the area default.
     */
    private String previousToNextItemPos;
    private ImageView sortIcon;

    /**
     * Both lists are filled asynchronously and stay null until their loader finishes; the area tab
     * click handler reads them when it opens the popup.
     */
    public List<AreaBean> areas;
    public List<AreaBean> subways;
    
    public TextView getFirstText() {
        return firstText;
    }
    /**
     * 获取第1个关键词 +第2个关键字 的值。比如“地铁#3号线”
     */
    public String getRecentContent() {
        String firstCotent = null; 
        if (firstText != null) {
            firstCotent = firstText.getText().toString();
            // When the first tab shows the "all" label, the current city name is used in its
            // place, so the result names a real place rather than the placeholder.
            if(mContext.getResources().getString(R.string.area_all).equals(firstCotent)){
                firstCotent = PublicPreferencesUtils.getCityName();
                LOGGER.d("siftdev", "getRecentContent firstCotent = "+firstCotent);
            }
        }
        String secondCotent = null;
        if (secondText != null) {
            secondCotent = secondText.getText().toString();
        }
        // An empty or missing second text gives just the first text, with no trailing separator.
        if (TextUtils.isEmpty(secondCotent)) {
            return firstCotent;
        }
        return firstCotent +SEPARATOR+ secondCotent;
    }
    /**
     * Public, so it can be assigned directly, but only setFullPath also forwards it to the popup
     * controller. When it equals "1,9", taps on the first two tabs write an extra action log.
     */
    public String fullPath;    

    /**
     * Field initializers run before this body, so siftListener and dismissCallback already exist
     * when the controller is created below.
     */
    public SiftProfession(SelectionCallback selectionCallback,Context context, View view, FromActionEnum fromAction){
        this.selectionCallback = selectionCallback;
        this.fromAction = fromAction;
        this.mContext = context;
        // The loaders need only mContext, which is why they start before the view is attached.
        // loadAreas runs first because it calls cancelTasks, and that would cancel a subway task
        // that had already been started.
        loadAreas();
        loadSubways();
        this.mView = view;
        String cityName = PublicPreferencesUtils.getCityName();
        mCity = String.format(mContext.getResources().getString(R.string.area_default), cityName);
        // Must run before any bind method, because those write to the views found here;
        // updateFilter called before this would hit null views.
        findViews();
        popupController = new SiftDialogController(context, siftListener);
        // The popup is positioned against the whole bar rather than against the tab that was
        // tapped.
        popupController.setAnchorView(mView);
    }

    public void hide(){
        mView.setVisibility(View.GONE);
    }

    public void makeInvisible() {
        mView.setVisibility(View.INVISIBLE);
    }

    private void findViews(){
        firstText = (TextView) mView.findViewById(R.id.first);
        secondText = (TextView) mView.findViewById(R.id.second);
        thirdText = (TextView) mView.findViewById(R.id.third);
        sortText = (TextView)mView.findViewById(R.id.fourth);
        areaView = mView.findViewById(R.id.first_layout);
        secondView = mView.findViewById(R.id.second_layout);
        thirdView = mView.findViewById(R.id.third_layout);
        moreView = mView.findViewById(R.id.fourth_layout);
        firstDivider = mView.findViewById(R.id.firstline);
        secondDivider = mView.findViewById(R.id.secondline);
        thirdDivider = mView.findViewById(R.id.thirdline);
        sortIcon = (ImageView) mView.findViewById(R.id.updown_img);
    }
    public void setSourceFlag(PageJumpBean.SourceFlag sourceFlag){
        this.sourceFlag = sourceFlag;
    }
    /**
     * Binds one tab to the FilterBean item chosen by type. When the item is missing, the tab is
     * hidden. Otherwise its text is set and a click handler is installed that opens the shared
     * popup on this filter, with this type and with a bundle describing which tabs are visible and
     * which one was tapped.
     */
    private void bindFilterItem(final FilterBean filter, TextView textView, View layoutView, final SiftInterface.FROM_TYPE type) {
        FilterItemBean itemBean = null;
        switch (type) {
        case FIRST:
            itemBean = filter.getFirstFilterItemBean();
            break;
        case SECOND:
            itemBean = filter.getSecondFilterItemBean();
            break;
        case THIRD:
            itemBean = filter.getThirdFilterItemBean();
            break;
        case FOURTH_NO_AREA:
            itemBean = filter.getFourFilterItemBeanNoRelyArea();
            break;
        case FOURTH_WITH_AREA:
            itemBean = filter.getFourFilterItemBeanRelyArea();
            break;
        case THIRD_NO_AREA:
            itemBean = filter.getThreeFilterItemBeanNoRelyArea();
            break;
        case THIRD_WITH_AREA:
            itemBean = filter.getThreeFilterItemBeanRelyArea();
            break;
        case SORT:
            itemBean = filter.getSortFilterItemBean();
            break;
        default:
            break;

        }
        if (itemBean != null) {
            // Range items show the range bean's text plus its unit, for example txt "1000-2000"
            // and unit "元" give "1000-2000元". Without range text, the label is derived from the
            // selected data through getFilterText.
            if(itemBean.isShowrange()){
                if(filter != null && filter.getRangeFilterItemBean() != null){
                    String txt = filter.getRangeFilterItemBean().getTxt();
                    if(TextUtils.isEmpty(txt)){
                        textView.setText(getFilterText(filter,itemBean));
                    } else {
                        String unit = filter.getRangeFilterItemBean().getUnit();
                        if(TextUtils.isEmpty(txt)){
                            textView.setText(txt);
                        }else{
                            textView.setText(txt + unit);
                        }
                    }
                } else {
                    textView.setText(getFilterText(filter, itemBean));
                }
            } else{
                textView.setText(getFilterText(filter, itemBean));
            }
            
            layoutView.setVisibility(View.VISIBLE);
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    // Extra analytics fire only when fullPath is exactly "1,9" and the tap was on
                    // the first or second tab.
                    if(!TextUtils.isEmpty(fullPath) && "1,9".equals(fullPath)){
                        if (v.getId() == R.id.first_layout) {
                            ActionLogUtils.writeActionLogNC(mContext, "list", "duanzuselect", "1");
                        } else if(v.getId() == R.id.second_layout){
                            ActionLogUtils.writeActionLogNC(mContext, "list", "duanzuselect", "2");
                        }
                    }
                    // A tap on the already selected tab closes the popup and stops here; otherwise
                    // this tab becomes the only selected one and the popup is rebuilt.
                    if (toggleSelection(v)) {
                        return;
                    }
                    int sourceLayout = getSourceLayout(v);
                    Bundle bundle = new Bundle();
                    // Four 0/1 flags for the visible tabs, plus the tapped tab's index from 1 to
                    // 4, let the popup align itself with the bar.
                    bundle.putIntArray("SIFT_SHOW_LAYOUT",
                            getShowLayout());
                    bundle.putInt("SIFT_SOURCE_LAYOUT",
                            sourceLayout);
                    LOGGER.d("SIFTTAG", "sourceLayout"+sourceLayout);
                    // The setters must all be called before init(), since init builds the popup
                    // from whatever was last set; the shared controller otherwise keeps the
                    // previous tab's filter and type.
                    popupController.setDismissListener(dismissCallback)
                    	.setBundle(bundle).setFilterBean(filter).setFromType(type).setControllerListener(siftListener).init();
                    popupController.show();
                }
            });
        } else {
            layoutView.setVisibility(View.GONE);
        }
    }
    /**
     * Clears all four tabs when the popup closes by any route, so the next tap on any tab opens
     * the popup instead of treating it as a second tap. The casts require each tab layout to be a
     * RelativeLayout.
     */
    private SiftDialogController.DismissListener dismissCallback = new SiftDialogController.DismissListener() {
        @Override
        public void onDismissed() {
            ((RelativeLayout) areaView).setSelected(false);
            ((RelativeLayout) secondView).setSelected(false);
            ((RelativeLayout) thirdView).setSelected(false);
            ((RelativeLayout) moreView).setSelected(false);
        }
    };
    /**
     * Default listener for every tab except the area tab. Each action, whatever its name, is
     * forwarded as an OTRHE selection.
     */
    private ControllerListener siftListener = new ControllerListener() {

        @Override
        public boolean onBack() {
            return false;
        }
        
        // Returns false after forwarding, leaving any further handling of the action to the
        // controller.
        @Override
        public boolean handleAction(ControllerBase controllerBase, String action,
                Bundle data) {
        	selectionCallback.onSelected(data, SiftActionEnum.OTRHE);
            return false;
        }
    };

    /**
     * Fills the fourth tab. With a sort item, the tab is bound as an ordinary filter of the given
     * type; updateFilter passes SORT only in that case. Without one, a fourth filter item is bound
     * if present, and otherwise a "更多" tab opens a combined "more" popup built from the leftover
     * item list.
     */
    private void bindMoreButton(final FilterBean filter, SiftInterface.FROM_TYPE type) {
        if(filter.getSortFilterItemBean() != null){
                bindFilterItem(filter, sortText, moreView, type);
        } else {
            // The fallback is tried only when a leftover list or a key item exists; with neither,
            // the fourth tab is hidden.
            if(filter.getMoreRemoveTwoFilterItemBean() != null || filter.getKeyFilterItemBean() != null){
                FilterItemBean itemBean = null;
                if(type == SiftInterface.FROM_TYPE.FOURTH_NO_AREA){
                    itemBean = filter.getFourFilterItemBeanNoRelyArea();
                } else if(type == SiftInterface.FROM_TYPE.FOURTH_WITH_AREA){
                    itemBean = filter.getFourFilterItemBeanRelyArea();
                }
                if(itemBean != null){
                    bindFilterItem(filter, sortText, moreView, type);
                } else {
                    // No-area layouts open MORE_NO_AREA over the list from
                    // getMoreRemoveThreeFilterItemBean; area layouts open MORE over the list from
                    // getMoreRemoveTwoFilterItemBean. An empty list hides the tab in both cases.
                    if(type == SiftInterface.FROM_TYPE.FOURTH_NO_AREA){
                        ArrayList<FilterItemBean> filterItemBeans = filter.getMoreRemoveThreeFilterItemBean();

                        if(filterItemBeans != null && filterItemBeans.size() > 0){
                            moreView.setVisibility(View.VISIBLE);
                            sortText.setText("更多");
                            moreView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WmdaAgent.onViewClick(v);
                                    if(toggleSelection(v)){
                                        return;
                                    }
                                    int sourceLayout = getSourceLayout(v);
                                    LOGGER.d("SIFTTAG", "sourceLayout"+sourceLayout);
                                    Bundle bundle = new Bundle();
                                    bundle.putIntArray("SIFT_SHOW_LAYOUT", getShowLayout());
                                    bundle.putInt("SIFT_SOURCE_LAYOUT", sourceLayout);
                                    // The popup type here is MORE_NO_AREA rather than the type
                                    // this tab was bound with, so the popup shows the combined
                                    // leftover items.
                                    popupController.setDismissListener(dismissCallback)
                                    	.setBundle(bundle).setFilterBean(filter)
                                        .setFromType(SiftInterface.FROM_TYPE.MORE_NO_AREA).setControllerListener(siftListener).init();
                                    popupController.show();
                                }
                            });
                        } else {
                            moreView.setVisibility(View.GONE);
                        }
                    } else if(type == SiftInterface.FROM_TYPE.FOURTH_WITH_AREA){
                        ArrayList<FilterItemBean> filterItemBeans = filter.getMoreRemoveTwoFilterItemBean();

                        if(filterItemBeans != null && filterItemBeans.size() > 0){
                            moreView.setVisibility(View.VISIBLE);
                            sortText.setText("更多");
                            moreView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WmdaAgent.onViewClick(v);
                                    if(toggleSelection(v)){
                                        return;
                                    }
                                    int sourceLayout = getSourceLayout(v);
                                    LOGGER.d("SIFTTAG", "sourceLayout");
                                    Bundle bundle = new Bundle();
                                    bundle.putIntArray("SIFT_SHOW_LAYOUT", getShowLayout());
                                    bundle.putInt("SIFT_SOURCE_LAYOUT", sourceLayout);
                                    // Same flow as the no-area branch, but with the MORE popup
                                    // type.
                                    popupController.setDismissListener(dismissCallback)
                                        .setBundle(bundle).setFilterBean(filter)
                                        .setFromType(SiftInterface.FROM_TYPE.MORE).setControllerListener(siftListener).init();
                                    popupController.show();
                                }
                            });
                        } else {
                            moreView.setVisibility(View.GONE);
                        }
                    }
                }
            }else {
                moreView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the third tab in the sort-item layouts, where the fourth tab is taken by sort. It
     * binds the third filter item when present, and otherwise turns the tab into "更多", which opens
     * the combined popup over the leftover items. The no-area layout uses the "remove two" list
     * and the area layout uses the "remove one" list.
     */
    private void bindThirdFilter(final FilterBean filter, SiftInterface.FROM_TYPE type) {
        ArrayList<FilterItemBean> filterItemBeans = null;
        FilterItemBean itemBean = null;
        if(SiftInterface.FROM_TYPE.THIRD_NO_AREA == type){
            filterItemBeans = filter.getMoreRemoveTwoFilterItemBean();
        } else if(SiftInterface.FROM_TYPE.THIRD_WITH_AREA == type){
            filterItemBeans = filter.getMoreRemoveOneFilterItemBean();
        }
        // A key item alone is enough to enter this branch, but the "更多" fallback still needs a
        // non-empty leftover list; without one the tab is hidden.
        if((filterItemBeans != null) || filter.getKeyFilterItemBean() != null){

            if(type == SiftInterface.FROM_TYPE.THIRD_NO_AREA){
                itemBean = filter.getThreeFilterItemBeanNoRelyArea();
            } else if(type == SiftInterface.FROM_TYPE.THIRD_WITH_AREA){
                itemBean = filter.getThreeFilterItemBeanRelyArea();
            }
            if(itemBean != null){
                bindFilterItem(filter, thirdText, thirdView, type);
            } else {
                if(type == SiftInterface.FROM_TYPE.THIRD_NO_AREA){
                    filterItemBeans = filter.getMoreRemoveTwoFilterItemBean();

                    if(filterItemBeans != null && filterItemBeans.size() > 0){
                        thirdView.setVisibility(View.VISIBLE);
                        thirdText.setText("更多");
                        thirdView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WmdaAgent.onViewClick(v);
                                if(toggleSelection(v)){
                                    return;
                                }
                                int sourceLayout = getSourceLayout(v);
                                LOGGER.d("SIFTTAG", "sourceLayout"+sourceLayout);
                                Bundle bundle = new Bundle();
                                bundle.putIntArray("SIFT_SHOW_LAYOUT",
                                        getShowLayout());
                                bundle.putInt(
                                        "SIFT_SOURCE_LAYOUT",
                                        sourceLayout);
                                popupController.setDismissListener(dismissCallback)
                                	.setBundle(bundle).setFilterBean(filter)
                                    .setFromType(SiftInterface.FROM_TYPE.MORE_NO_AREA).setControllerListener(siftListener).init();
                                popupController.show();
                            }
                        });
                    } else {
                        thirdView.setVisibility(View.GONE);
                    }
                } else if(type == SiftInterface.FROM_TYPE.THIRD_WITH_AREA){
                    filterItemBeans = filter.getMoreRemoveOneFilterItemBean();

                    if(filterItemBeans != null && filterItemBeans.size() > 0){
                        thirdView.setVisibility(View.VISIBLE);
                        thirdText.setText("更多");
                        thirdView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WmdaAgent.onViewClick(v);
                                if(toggleSelection(v)){
                                    return;
                                }
                                int sourceLayout = getSourceLayout(v);
                                LOGGER.d("SIFTTAG", "sourceLayout:"+sourceLayout);
                                Bundle bundle = new Bundle();
                                bundle.putIntArray("SIFT_SHOW_LAYOUT", getShowLayout());
                                bundle.putInt("SIFT_SOURCE_LAYOUT", sourceLayout);
                                popupController.setDismissListener(dismissCallback)
                                	.setBundle(bundle).setFilterBean(filter).setFromType(SiftInterface.FROM_TYPE.MORE).setControllerListener(siftListener).init();
                                popupController.show();
                            }
                        });
                    } else {
                        thirdView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            thirdView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the first tab as the area/subway picker. Its label comes from the subway item when
     * that item is marked as the area default or when there is no area item; otherwise it comes
     * from the area item. Its click handler opens the area popup with its own listener, which
     * updates the label and forwards the choice.
     */
    private void bindAreaText(final FilterItemBean areaItem, final FilterItemBean subWayItem) {
        FilterItemBean finalItemBean = areaItem;
        // The caller passes at least one non-null item, so finalItemBean is non-null below.
        if(null != subWayItem && (subWayItem.isAreaDefault() || null == finalItemBean)){
        	finalItemBean = subWayItem;
        }  
        
        // Every branch applies the same rule: the item's text is shown unless it is empty or its
        // selected key is a city key in the database, in which case the "all" label is shown. For
        // example, a district text keeps its name, while a whole-city selection shows "all".
        if(TextUtils.isEmpty(firstText.getText())){
            if (null != sourceFlag && sourceFlag == PageJumpBean.SourceFlag.SIFTHIS) {
                if(!TextUtils.isEmpty(finalItemBean.getTxt())){
                    if(!DatabaseClient.getInstance().getCityDAO().isCityExistByKey(finalItemBean.getSelected())){
                        firstText.setText(finalItemBean.getTxt());
                    } else {
                        firstText.setText(R.string.area_all);
                    }
                } else {
                    firstText.setText(R.string.area_all);
                }
            }else{
                if(!TextUtils.isEmpty(finalItemBean.getTxt())){
                    if(!DatabaseClient.getInstance().getCityDAO().isCityExistByKey(finalItemBean.getSelected())){
                        firstText.setText(finalItemBean.getTxt());
                    }else{
                        firstText.setText(R.string.area_all);
                    }
                }else{
                    firstText.setText(R.string.area_all);
                }
            }
        }else{
            if(!TextUtils.isEmpty(finalItemBean.getTxt())){
                if(!DatabaseClient.getInstance().getCityDAO().isCityExistByKey(finalItemBean.getSelected())){
                    firstText.setText(finalItemBean.getTxt());
                }else{
                    firstText.setText(R.string.area_all);
                }
            }else{
                firstText.setText(R.string.area_all);
            }
        }

        areaView.setVisibility(View.VISIBLE);
        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                if(!TextUtils.isEmpty(fullPath) && "1,9".equals(fullPath)){
                    ActionLogUtils.writeActionLogNC(mContext, "list", "duanzuselect", "1");
                }
                // Only the area popup receives the stored PID, so reopening it can restore the
                // last chosen area.
                if (toggleSelection(v)) {
                    return;
                }
                Bundle bundle = new Bundle();
                if(!TextUtils.isEmpty(pid)){
                    bundle.putString("PID", pid);
                }
				int sourceLayout = getSourceLayout(v);
                bundle.putIntArray("SIFT_SHOW_LAYOUT",
                        getShowLayout());
                bundle.putInt("SIFT_SOURCE_LAYOUT",
                        sourceLayout);
         
                FROM_TYPE type = FROM_TYPE.AREA;
                // The combined area-and-subway popup is used only when both items are shown and
                // the subway list has finished loading with at least one entry; otherwise the
                // popup opens with type AREA and carries either the area or the subway data.
                if(null != areaItem && areaItem.isShow()  && null != subWayItem && subWayItem.isShow() && subways !=null && subways.size() > 0) {
                    type = FROM_TYPE.ALL_AREA_SUB;

                    // Set only on the first opening; after that the value comes back from the
                    // popup's "select" result.
                    if(TextUtils.isEmpty(previousToNextItemPos)){
                        if (subWayItem != null
                                && subWayItem.isAreaDefault()) {
                            previousToNextItemPos = "1";
                        }
                    }

                    bundle.putSerializable("HANDLE_AREAS", (Serializable) areas);
                    bundle.putSerializable("HANDLE_SUBWAYS", (Serializable) subways);
                    ActionLogUtils.writeActionLogNC(mContext, "list", "subwaysearch");
                } else if(null != areaItem && areaItem.isShow()) {
                    bundle.putSerializable("SIFT_ENTER_ACTION", SiftActionEnum.AREAR);
                    bundle.putSerializable("HANDLE_DATA", (Serializable) areas);
                    // When the area list has not loaded yet, a new load is started and the handler
                    // returns without showing the popup. loadAreas also cancels the subway loader
                    // through cancelTasks.
                    if(areas == null){
                        loadAreas();
                        return;
                    }
                } else if(null != subWayItem && subWayItem.isShow()) {
                    bundle.putSerializable("HANDLE_DATA", (Serializable) subways);
                    bundle.putSerializable("SIFT_ENTER_ACTION", SiftActionEnum.SUBWAY);
                    ActionLogUtils.writeActionLogNC(mContext, "list", "subwaysearch");
                }
                // May be null here, in which case the key holds null.
                bundle.putString("SIFT_PREVIOUS_TO_NEXT_ITEM_POS", previousToNextItemPos);
                popupController.setDismissListener(dismissCallback)
                	.setBundle(bundle).setFromType(type).setControllerListener(new ControllerListener() {
                    @Override
                    public boolean onBack() {
                        return false;
                    }

                    @Override
                    public boolean handleAction(ControllerBase controllerBase,
                            String action, Bundle data) {
                        // Only "select" updates the tab and reaches the callback; any other action
                        // returns false.
                        if("select".equals(action)){
                            String name = data.getString("NAME");
                            pid = data.getString("PID");
                            previousToNextItemPos = data.getString("SIFT_PREVIOUS_TO_NEXT_ITEM_POS");
                            // mCity is the formatted whole-city label, so picking the whole city
                            // shows "all" instead of repeating the city name.
                            if(mCity.equals(name)){
                                firstText.setText(R.string.area_all);
                            } else {
                                firstText.setText(name);
                            }

                            // The enter action comes from the popup's result data; this listener
                            // does not set it itself.
                            selectionCallback.onSelected(data, (SiftActionEnum) data.getSerializable("SIFT_ENTER_ACTION"));
                            return true;
                        }
                        return false;
                    }
                }).init();
                popupController.show();
            }
        });
    }

    /**
     * Lays out the bar from a new FilterBean. With a sort item, slots are first, second,
     * third-or-more, and sort. Without one, slots are first, second, third, and fourth-or-more.
     * When an area or subway item is shown and the page is not the nearby map, slot one becomes
     * the area picker and every other item shifts one slot to the right. A null bean skips binding
     * but still refreshes the dividers and container visibility.
     */
    public void updateFilter(FilterBean filterBean) {
        if (filterBean != null) {
            final FilterItemBean areaItem = filterBean.getAreaFilterItemBean();
            final FilterItemBean subwayItem = filterBean.getSubwayFilterItemBean();
            if(null != filterBean.getSortFilterItemBean()){
                // True when the area item or the subway item exists and is flagged to be shown.
                if((areaItem != null && (areaItem == null || areaItem.isShow())) || (subwayItem != null && (subwayItem == null || subwayItem.isShow()))){
                    // The nearby-map pages keep the plain layout even when an area item is
                    // present.
                    if(FromActionEnum.NEARINFOMAP == fromAction ||
                            PageJumpBean.SourceFlag.NEARMAP == sourceFlag){
                        bindFilterItem(filterBean, firstText, areaView, FROM_TYPE.FIRST);
                        bindFilterItem(filterBean, secondText, secondView, FROM_TYPE.SECOND);
                        bindThirdFilter(filterBean, FROM_TYPE.THIRD_NO_AREA);
                        bindMoreButton(filterBean, FROM_TYPE.SORT);
                    } else {
                        bindAreaText(areaItem, subwayItem);
                        bindFilterItem(filterBean, secondText, secondView, FROM_TYPE.FIRST);
                        bindThirdFilter(filterBean, FROM_TYPE.THIRD_WITH_AREA);
                        bindMoreButton(filterBean, FROM_TYPE.SORT);
                    }
                } else {
                    bindFilterItem(filterBean, firstText, areaView, FROM_TYPE.FIRST);
                    bindFilterItem(filterBean, secondText, secondView, FROM_TYPE.SECOND);
                    bindThirdFilter(filterBean, FROM_TYPE.THIRD_NO_AREA);
                    bindMoreButton(filterBean, FROM_TYPE.SORT);
                }
                // The arrow icon is switched only in the sort layout.
                sortIcon.setImageResource(R.drawable.sift_revert_arrow);
            } else {
                // Same area test as above, for the layout without sort, where the fourth tab is
                // "more" or a fourth filter item.
                if((areaItem != null && (areaItem == null || areaItem.isShow())) || (subwayItem != null && (subwayItem == null || subwayItem.isShow()))){
                    if (FromActionEnum.NEARINFOMAP == fromAction ||
                            PageJumpBean.SourceFlag.NEARMAP == sourceFlag) {
                        bindFilterItem(filterBean, firstText, areaView, FROM_TYPE.FIRST);
                        bindFilterItem(filterBean, secondText, secondView, FROM_TYPE.SECOND);
                        bindFilterItem(filterBean, thirdText, thirdView, FROM_TYPE.THIRD);
                        bindMoreButton(filterBean, FROM_TYPE.FOURTH_NO_AREA);
                    } else {
                        bindAreaText(areaItem, subwayItem);

                        bindFilterItem(filterBean, secondText, secondView, FROM_TYPE.FIRST);
                        bindFilterItem(filterBean, thirdText, thirdView, FROM_TYPE.SECOND);
                        bindMoreButton(filterBean, FROM_TYPE.FOURTH_WITH_AREA);
                    }
                }else {
                    bindFilterItem(filterBean, firstText, areaView, FROM_TYPE.FIRST);
                    bindFilterItem(filterBean, secondText, secondView, FROM_TYPE.SECOND);
                    bindFilterItem(filterBean, thirdText, thirdView, FROM_TYPE.THIRD);
                    bindMoreButton(filterBean, FROM_TYPE.FOURTH_NO_AREA);
                }
            }
        }

        // Dividers must be updated after binding, because they depend on the visibility the bind
        // methods just set.
        updateDividers();

        // If none of the views is visible, then hide the container.
        if (!isVisibleView(areaView) && !isVisibleView(secondView)
                && !isVisibleView(thirdView) && !isVisibleView(moreView)) {
            mView.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isVisibleView(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Each divider is shown when any tab to its right is visible. For example, with only the first
     * and second tabs visible, the first divider shows and the second and third are hidden; with
     * only the fourth visible, all three show.
     */
    private void updateDividers() {
        if (secondView.getVisibility() == View.VISIBLE || thirdView.getVisibility() == View.VISIBLE ||
                moreView.getVisibility() == View.VISIBLE) {
            firstDivider.setVisibility(View.VISIBLE);
        } else {
            firstDivider.setVisibility(View.GONE);
        }

        if (thirdView.getVisibility() == View.VISIBLE || moreView.getVisibility() == View.VISIBLE) {
            secondDivider.setVisibility(View.VISIBLE);
        } else {
            secondDivider.setVisibility(View.GONE);
        }

        if (moreView.getVisibility() == View.VISIBLE) {
            thirdDivider.setVisibility(View.VISIBLE);
        } else {
            thirdDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the first tab's label to "all" when the bean has an area item; the other tabs are
     * left as they are.
     */
    public void showDefaultArea(FilterBean filterBean) {
        FilterItemBean itemBean = filterBean.getAreaFilterItemBean();
        if (itemBean != null) {
            firstText.setText(R.string.area_all);
        }
    }

    /**
     * The filter type chooses the resolver: cmc reads the selected entry at one level, and cmcs
     * follows selected parent entries down through child items. Placeholder results containing
     * "全部", "不限" or "默认" are replaced by the item's name, and an empty result or another filter
     * type gives "全部". For example, a selected "不限" under an item named "价格" shows "价格".
     */
    public String getFilterText(FilterBean filterBean, FilterItemBean itemBean) {
        String s = null;
        if (itemBean != null) {
            switch (filterBean.getFilterType()) {
                case cmc:
                    s = resolveSelectedText(itemBean, "");
                    break;
                case cmcs:
                    s = resolveParentText(itemBean, "");
                    break;
                default:
                    break;
            }
        }
        if (!TextUtils.isEmpty(s)) {
            LOGGER.d(TAG, "s:"+s);
            if (!s.contains("全部") && !s.contains("不限") && !s.contains("默认")) {
                return s;
            } else {
                return itemBean.getName();
            }
        } else {
            return "全部";
        }
    }

    /**
     * Unlike getFilterText, it does not treat "默认" as a placeholder. It returns an empty string
     * when the text is empty or the item is null.
     */
    public String chooseText(String s, FilterItemBean filterItemBean) {
        if(!TextUtils.isEmpty(s) && filterItemBean != null){

            if (!s.contains("全部") && !s.contains("不限")) {
                return s;
            } else {
                return filterItemBean.getName();
            }
        } else {
            return "";
        }
    }

    /**
     * Returns the text of the first selected entry, or null when no entry is selected. Items with
     * a child use chooseText, so a placeholder selection shows the child item's name. Items
     * without a child fall back to s, or to the item's name when s is empty.
     */
    private String resolveSelectedText(FilterItemBean itemBean, String s) {
        if (itemBean != null) {
            if (itemBean.getChildFilterItemBean() != null) {
                List<FilterDataBean> filterDataBeans = itemBean.getFilterDataBeans();
                for (FilterDataBean bean : filterDataBeans) {
                    if (bean.isSelected()) {
                        String txt = bean.getTxt();
                        return chooseText(txt, itemBean.getChildFilterItemBean());
                    }
                }
            } else {
                // With an empty or placeholder text and s == "", the item's own name is returned;
                // getFilterText always passes "".
                List<FilterDataBean> filterDataBeans = itemBean.getFilterDataBeans();
                for (FilterDataBean bean : filterDataBeans) {
                    if (bean.isSelected()) {
                        String txt = bean.getTxt();
                        if(!TextUtils.isEmpty(txt)){
                            LOGGER.d(TAG, "s:"+txt);
                            if (!txt.contains("全部") && !txt.contains("不限") && !txt.contains("默认")) {
                                return txt;
                            } else {
                                if(!s.equals("")){
                                    return s;
                                } else {
                                    return itemBean.getName();
                                }
                            }
                        } else {
                            return itemBean.getName();
                        }
                    }
                }
            }
            return null;
        }
        return s;
    }

    /**
     * Walks down selected parent entries, passing each parent's text down as s. When the deepest
     * selected entry is a placeholder, the nearest parent's text is shown; for example, parent
     * "朝阳" with child "不限" yields "朝阳". A null child item returns s directly, and no selected
     * entry yields null.
     */
    private String resolveParentText(FilterItemBean itemBean, String s) {
        if (itemBean != null) {
            List<FilterDataBean> filterDataBeans = itemBean.getFilterDataBeans();
            for (FilterDataBean bean : filterDataBeans) {
                if (bean.isSelected()) {
                    if (bean.isParent()) {
                        String txt = bean.getTxt();
                        // Only the first selected entry at each level is followed; the loop
                        // returns at once.
                        return resolveParentText(itemBean.getChildFilterItemBean(), txt);
                    } else {
                        String txt = bean.getTxt();
                        if(!TextUtils.isEmpty(txt)){
                            LOGGER.d(TAG, "s:"+txt);
                            if (!txt.contains("全部") && !txt.contains("不限") && !txt.contains("默认")) {
                                return txt;
                            } else {
                                if(!s.equals("")){
                                    return s;
                                } else {
                                    return itemBean.getName();
                                }
                            }
                        } else {
                            return itemBean.getName();
                        }
                    }
                }
            }
            return null;
        }
        return s;
    }

    /**
     * History is saved only from the info list, or when the host activity's class name equals the
     * search results activity.
     */
    public void saveSiftHistory(BrowseBean browseBean) {
        String className = ActivityClassNames.getClassName(mContext);
        if (FromActionEnum.INFOLIST == fromAction
                || "com.dortefen.activity.searcher.SearchResultsActivity".equals(className)) {
            SaveSiftService.saveBrowse(mContext, browseBean);
        }
    }

    /**
     * Radio-style selection over the four tabs. Tapping the selected tab clears it, dismisses the
     * popup, and returns true so the caller stops. Tapping another tab selects it, clears the
     * other three, and returns false so the caller goes on to open the popup. A view that is none
     * of the tabs returns false and changes nothing.
     */
    private boolean toggleSelection(View v) {
        if (areaView.equals(v)) {
            RelativeLayout relativeLayout = (RelativeLayout) v;
            if (relativeLayout.isSelected()) {
                relativeLayout.setSelected(false);
                dismissPopup();
                return true;
            } else {
                relativeLayout.setSelected(true);
                ((RelativeLayout) secondView).setSelected(false);
                ((RelativeLayout) thirdView).setSelected(false);
                ((RelativeLayout) moreView).setSelected(false);
                return false;
            }
        } else if (secondView.equals(v)) {
            RelativeLayout relativeLayout = (RelativeLayout) v;
            if (relativeLayout.isSelected()) {
                relativeLayout.setSelected(false);
                dismissPopup();
                return true;
            } else {
                relativeLayout.setSelected(true);
                ((RelativeLayout) areaView).setSelected(false);
                ((RelativeLayout) thirdView).setSelected(false);
                ((RelativeLayout) moreView).setSelected(false);
                return false;
            }
        } else if (thirdView.equals(v)) {
            RelativeLayout relativeLayout = (RelativeLayout) v;
            if (relativeLayout.isSelected()) {
                relativeLayout.setSelected(false);
                dismissPopup();
                return true;
            } else {
                relativeLayout.setSelected(true);
                ((RelativeLayout) secondView).setSelected(false);
                ((RelativeLayout) areaView).setSelected(false);
                ((RelativeLayout) moreView).setSelected(false);
                return false;
            }
        } else if (moreView.equals(v)) {
            RelativeLayout relativeLayout = (RelativeLayout) v;
            if (relativeLayout.isSelected()) {
                relativeLayout.setSelected(false);
                dismissPopup();
                return true;
            } else {
                relativeLayout.setSelected(true);
                ((RelativeLayout) secondView).setSelected(false);
                ((RelativeLayout) thirdView).setSelected(false);
                ((RelativeLayout) areaView).setSelected(false);
                return false;
            }
        }
        return false;
    }

    /**
     * Maps the tapped tab to 1, 2, 3 or 4 from left to right, and any other view to 0. The popup
     * receives this as "SIFT_SOURCE_LAYOUT".
     */
    private int getSourceLayout(View v) {
        int layoutFlag = 0;
        if (areaView.equals(v)) {
            layoutFlag = 1;
        } else if (secondView.equals(v)) {
            layoutFlag = 2;
        } else if (thirdView.equals(v)) {
            layoutFlag = 3;
        } else if (moreView.equals(v)) {
            layoutFlag = 4;
        } else {
            layoutFlag = 0;
        }
        return layoutFlag;
    }

    /**
     * One 0/1 flag per tab in bar order; for example, only the first and fourth tabs visible gives
     * {1, 0, 0, 1}.
     */
    private int[] getShowLayout() {
        int[] count = new int[] {0, 0, 0, 0 };
        if (areaView.getVisibility() == View.VISIBLE) {
            count[0] = 1;
        }
        if (secondView.getVisibility() == View.VISIBLE) {
            count[1] = 1;
        }
        if (thirdView.getVisibility() == View.VISIBLE) {
            count[2] = 1;
        }
        if (moreView.getVisibility() == View.VISIBLE) {
            count[3] = 1;
        }
        LOGGER.d("SIFTTAG", "count:"+count);
        return count;
    }

    public void dismissPopup() {
        if (popupController != null) {
            popupController.dismissDialog();
        }
    }
    
    /**
     * Cancels both loaders and drops their references; a task that already finished has already
     * written its list.
     */
    public void cancelTasks() {
        AsyncTaskUtils.cancelTaskInterrupt(areaTask);
        AsyncTaskUtils.cancelTaskInterrupt(subwayTask);
        subwayTask = null;
        areaTask = null;
    }

    private AreaLoadTask areaTask;
    private SubwayLoadTask subwayTask;
    /**
     * Looks up the configured city and starts the area loader with its id, directory name and
     * display name. A failed lookup is only logged, and any missing field returns early, leaving
     * areas unchanged.
     */
    private void loadAreas() {
        String currentCityId = ActivityUtils.getSetCityId(mContext);
        CityBean city = null;

        try {
            city = DatabaseClient.getInstance().getCityDAO().getCityById(currentCityId);// 根据id查回id,dirName,名字

        } catch (Exception e) {
            LOGGER.d("SQL","-SQLEception e " + e.getMessage());
        }

        String cityDirectoryName = "";
        String cityNameString = "";
        String cityID = "";
        if (city != null) {
            cityID = city.getId();
            cityDirectoryName = city.getDirname();
            cityNameString = city.getName();
        }

        if (TextUtils.isEmpty(cityID) || TextUtils.isEmpty(cityDirectoryName)
                || TextUtils.isEmpty(cityNameString)) {
            return;
        }

        // Runs before the new task is created and also cancels the subway loader, since
        // cancelTasks covers both.
        cancelTasks();

        areaTask = new AreaLoadTask();
        areaTask.execute(new String[]{cityID, cityDirectoryName, cityNameString});
    }
    /**
     * Unlike loadAreas, this passes only the configured city id, does no database lookup, and does
     * not cancel a running task first; the callback replaces subways with whatever result arrives.
     */
    private void loadSubways() {
        String currentCityId = ActivityUtils.getSetCityId(mContext);
        subwayTask = new SubwayLoadTask(mContext, new SubwayLoadTask.AreaCallback() {
            @Override
            public void onAreasReady(List<AreaBean> result) {
                subways = result;
            }
        });
        subwayTask.execute(new String[]{currentCityId});
    }

    /**
     * Raw task type: params arrive as the String[] passed to execute in loadAreas, in the order
     * id, directory name, name, and the result is a List of AreaBean.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private class AreaLoadTask extends ConcurrentAsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            return loadInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyAreas((List) result);
        }

        // Reads the city's areas from the database and marks which entries have sub-areas.
        private List<AreaBean> queryAreas(String cityId,
                                          String cityDirectoryName, String cityNameString) {
            List<AreaBean> list = DatabaseClient.getInstance().getAreaDAO().getAreaList(cityId, true, false,
                        cityNameString, cityDirectoryName);      // 获取城市下面的区域
            // 第一项代表整个城市
            AreaBean info = list.get(0);
            // The first entry stands for the whole city, so it takes the city's own id and
            // directory name.
            if(info != null){
                info.setDirname(cityDirectoryName);
                info.setId(cityId);
            }

            List<String> ids = new ArrayList<String>();
            for (AreaBean bean : list) {
                String id = bean.getId();
                ids.add(id);
            }
            if (ids.size() != 0) {
                List<Boolean> hasChild = DatabaseClient.getInstance().getAreaDAO()
                        .hasChildList(ids);// 判断一组区域id是否具有商圈
                if (hasChild != null && hasChild.size() > 0) {
                    // hasChild is matched to list by position, in the same order as ids. The
                    // whole-city entry at 0 is always marked as having no children, so it is never
                    // opened as a parent.
                    for (int i = 0; i < hasChild.size(); i++) {
                        if (i == 0) {
                            list.get(i).setHaschild(false);
                        } else {
                            list.get(i).setHaschild(hasChild.get(i));
                        }
                    }
                }
            }
            return list;
        }

        protected List<AreaBean> loadInBackground(String... params) {
            return queryAreas(params[0], params[1], params[2]);
        }

        protected void applyAreas(List<AreaBean> result) {
            if (result != null) {
                areas = result;
            }
        }
    }

    public String getFullPath() {
        return fullPath;
    }

    /**
     * Also forwards the path to the popup controller, which the constructor has already created.
     */
    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
        popupController.setFullPath(this.fullPath);
    }
}
