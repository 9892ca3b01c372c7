package com.dortefen.activity.searcher;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.model.NewSearchResultBean;
import com.dortefen.model.SearchImplyBean;
import com.dortefen.utils.UriJumpUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The search screen that the hybrid action init_search, the category list and ActivityClassNames.SEARCH_ACTIVITY start
 * by class name: it shows SearchPanel (input, suggestions, history of the category) and hands a searched keyword to the
 * listing search; a hit's jump protocol opens the list.
 */
public class SearchActivity extends FragmentActivity implements SearchPanel.SearchKeyListener {
    private SearchPanel panel;
    private Subscription searching;
    private String cateId;
    private String listName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cateId = getIntent().getStringExtra("cateId");
        listName = getIntent().getStringExtra("list_name");
        // SearchPanel needs a fragment for its permission requests; a view-less one is enough
        Fragment host = new Fragment();
        getSupportFragmentManager().beginTransaction().add(host, "search").commitNow();
        panel = new SearchPanel(host)
                .setSearchListener(this)
                .setSourceTag(getIntent().getStringExtra("search_from_list_cate"))
                .setCategory(listName)
                .setCatePath(getIntent().getStringExtra("cate_name"))
                .setCateId(cateId);
        panel.setImplyBean((SearchImplyBean) getIntent().getSerializableExtra("search_by_tip"));
        // closed without a search (cancel, the dimmed area, back): nothing is left to show
        panel.setOnDismissListener(dialog -> {
            if (searching == null) {
                finish();
            }
        });
        panel.show();
    }

    @Override
    public void onSearchKey(String key) {
        searching = new SearchTipBinder(null, null, null).fetchSearchResults(key, cateId, listName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handOn, e -> finish());
    }

    private void handOn(NewSearchResultBean result) {
        if (!TextUtils.isEmpty(result.getHitJumpJson())) {
            UriJumpUtil.jumpByJson(this, result.getHitJumpJson());
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (searching != null) {
            searching.unsubscribe();
        }
        panel.dismiss();
        panel.destroy();
        super.onDestroy();
    }
}
