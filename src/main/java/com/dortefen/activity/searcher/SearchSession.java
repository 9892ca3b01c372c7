/*
 * Tracks one search round: the clicked item that started it, the result that came back, and the
 * listeners to notify. setResultBean starts a fresh index set. pushIndex collects distinct
 * indexes, and once two are held, commitResult copies the result's data onto the clicked item and
 * hands it to fromListener for HOME or toListener otherwise. After a commit the result is cleared,
 * so nothing more is committed until a new result is set. Results link to the result they came
 * from through getSearchFrom, and buildCatePath and resolveClickedItem walk that chain.
 */
package com.dortefen.activity.searcher;

import android.text.TextUtils;

import com.dortefen.lib.transfer.TransferBeanParser;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.model.SearchWordBean;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSession {

    /**
     * A key compared by SearchSessionStack.push to skip a duplicate top entry; it is separate from
     * the object's hashCode().
     */
    private int hashCode;

    private NewSearchResultBean resultBean;

    private AbsSearchClickedItem clickedItem;

    private SearchItemListener fromListener;

    private SearchItemListener toListener;

    private SearchType searchType;

    /**
     * Created only by setResultBean, so pushIndex does nothing before a result is set.
     */
    private Stack<Integer> indexStack;

    public int getHashCode() {
        return hashCode;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    public NewSearchResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(NewSearchResultBean resultBean) {
        this.resultBean = resultBean;
        // A new result restarts the index count.
        indexStack = new Stack<>();
    }

    public void pushIndex(int index) {
        // Result, clicked item and index stack must all be set; clickedItem is null until
        // setClickedItem.
        if (indexStack == null || resultBean == null || clickedItem == null) {
            return;
        }

        // Repeated indexes are ignored, so pushing the same index twice never commits.
        if(!containsIndex(index)){
            indexStack.add(index);
        }

        // Example: pushIndex(0) then pushIndex(3) commits on the second call. After that
        // resultBean is null, so further pushes return early.
        if (indexStack.size() >= 2) {
            commitResult();
        }
    }

    private boolean containsIndex(int index){
        if (indexStack == null || indexStack.empty()) {
            return false;
        }

        for(Integer item : indexStack){
            // item is unboxed, so values are compared rather than Integer references.
            if(item == index){
                return true;
            }
        }

        return false;
    }

    public SearchType getSearchType() {
        return searchType;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    public SearchItemListener getFromListener() {
        return fromListener;
    }

    public void setFromListener(SearchItemListener fromListener) {
        this.fromListener = fromListener;
    }

    public SearchItemListener getToListener() {
        return toListener;
    }

    public void setToListener(SearchItemListener toListener) {
        this.toListener = toListener;
    }

    public AbsSearchClickedItem getClickedItem() {
        return clickedItem;
    }

    public void setClickedItem(AbsSearchClickedItem clickedItem) {
        this.clickedItem = clickedItem;
    }

    public void commitResult() {
        if (searchType == null || resultBean == null || clickedItem == null) {
            return;
        }

        // 处理基础属性
        if (clickedItem instanceof SearchWordBean) {
            ((SearchWordBean) clickedItem).setTitle(resultBean.getKey());
        }
        // Copies the ec keyword and level, the switch data and the total count from the result
        // onto the clicked item.
        clickedItem.setEcKeyWord(resultBean.getEcKeyword());
        clickedItem.setEcLevel(resultBean.getEcLevel());
        clickedItem.setHasSwitch(resultBean.isHasSwitch());
        clickedItem.setSwitchUrl(resultBean.getSwitchUrl());
        clickedItem.setTotalNum(resultBean.getTotalNum());


        // 处理区别化属性
        if (searchType == SearchType.HOME) {
            // For HOME, type 1 items get their category from buildSearchCate and type 3 items the
            // full path from buildCatePath; other types keep their category.
            if (clickedItem.getClickedItemType() == 1) {
                clickedItem.setSearchCate(buildSearchCate());
            } else if (clickedItem.getClickedItemType() == 3) {
                clickedItem.setSearchCate(buildCatePath("", resultBean));
            }
            clickedItem.setJumpAction(getJumpAction());
            // fromListener must be set for HOME and toListener otherwise; each receives the
            // updated item.
            fromListener.onItemClicked(clickedItem);
        } else {
            clickedItem.setSearchCate(buildSearchCate());
            clickedItem.setJumpAction(getJumpAction());
            toListener.onItemClicked(clickedItem);
        }

        // 提交完毕之后释放 防止重复
        clickedItem = clickedItem.cloneSelf();
        // Clearing resultBean makes pushIndex and commitResult return early until setResultBean.
        // The listener keeps the instance it received, while the session continues with
        // cloneSelf's result.
        resultBean = null;
    }

    /**
     * Prefers the jump JSON of the result item the search was launched from, else the result's hit
     * jump JSON.
     */
    private String getJumpAction() {
        if (resultBean.getSearchFromResultItem() != null) {
            return resultBean.getSearchFromResultItem().getJumpJson();
        } else {
            return resultBean.getHitJumpJson();
        }
    }

    private String buildSearchCate() {
        String searchCate = "";

        // With neither source set, the title is parsed from the hit jump JSON; with only
        // getSearchFrom set, the category stays empty.
        if (resultBean.getSearchFrom() != null || resultBean.getSearchFromResultItem() != null) {
            if (resultBean.getSearchFromResultItem() != null) {
                searchCate = buildCatePath(searchCate, resultBean);
            }
        } else {
            searchCate = extractTitle(resultBean.getHitJumpJson());
        }

        return searchCate;
    }

    /**
     * Prepends each ancestor's category name, walking getSearchFrom until a result has no result
     * item. Example: a result whose item category is Phones, reached from a result whose item
     * category is Electronics, gives "Electronics/Phones".
     */
    private String buildCatePath(String source, NewSearchResultBean parent) {
        if (TextUtils.isEmpty(source)) {
            source = "";
        }

        if (parent != null && parent.getSearchFromResultItem() != null) {
            String nowItem = parent.getSearchFromResultItem().getCateName();

            if (TextUtils.isEmpty(source)) {
                source = nowItem;
            } else {
                source = parent.getSearchFromResultItem().getCateName() + "/" + source;
            }

            source = buildCatePath(source, parent.getSearchFrom());
        }

        return source;
    }

    /**
     * Reads the title field from the JSON held in the parsed action's content; any JSONException
     * gives an empty string.
     */
    private String extractTitle(String jsonAction) {
        try {
            JSONObject rootObject = new JSONObject(jsonAction);
            TransferBean resolver = TransferBeanParser.parse(rootObject);

            JSONObject params = new JSONObject(resolver.getContent());
            if (params.has("title")) {
                return params.getString("title");
            }
        } catch (JSONException exception) {
            return "";
        }

        return "";
    }

    /**
     * Context result 获取真实适配子项
     */
    public AbsSearchClickedItem resolveClickedItem(NewSearchResultBean resultBean) {
        // Follows getSearchFrom back to the first result in the chain and returns the item clicked
        // there.
        if (resultBean == null) {
            return null;
        }

        if (resultBean.getSearchFrom() != null) {
            return resolveClickedItem(resultBean.getSearchFrom());
        }

        return resultBean.getClikedSearchItem();
    }
}
