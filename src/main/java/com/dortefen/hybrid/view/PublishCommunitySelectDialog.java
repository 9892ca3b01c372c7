/*
 * A full-screen dialog for choosing a community while posting. The user types a name,
 * CommunityPresenter turns the text into results, and it answers through the ICommunityView
 * methods below. Tapping a result hands it to the presenter, and the view's onItemPosted callback
 * dismisses the dialog. With empty input the dialog falls back to a cached list, or else starts a
 * location request through LocationService, whose observer stores the coordinates. A
 * FinishAwareHandler delays showing the keyboard and debounces location updates. Showing and
 * dismissing post true and false on the Rx bus.
 */
package com.dortefen.hybrid.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.baseui.FinishAwareHandler;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.BooleanHolder;
import com.dortefen.hybrid.CommunityPresenter;
import com.dortefen.hybrid.ICommunityView;
import com.dortefen.hybrid.beans.CommunityInfo;
import com.dortefen.hybrid.beans.PublishCommunitySelectBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.views.WubaDialog;
import com.dortefen.walle.ext.location.ILocation;
import com.dortefen.walle.ext.location.LocationService;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PublishCommunitySelectDialog extends DialogFragment implements View.OnClickListener, ICommunityView {

  private static final String TAG = "PublishCommunitySelectDialog";
  private static final String KEY_DEFAULT_NAME = "default_name";

  private static final String KEY_CATE_ID = "cate_id";

  private static final int MSG_SEARCH_DELAY = 1;
  private static final int MSG_SHOW_KEYBOARD = 2;

  private ListView listView;
  private EditText searchEditText;
  private TextView cancelButton;
  private ImageButton clearButton;
  private CommunityAdapter communityAdapter;
  private CommunityPresenter presenter;
  private CommunityInfo selectedItem;// 选中的小区信息，为null时在dismiss的时候回调null
  private View mContentView;

  private View mEmptyView;

  private InputMethodManager inputMethodManager;

  private String latitude;
  private String longitude;

  private String categoryId;

  private boolean locationEnabled;

  /**
   * Set only by showCommunityList and read only when a click is logged, to tag it as coming from
   * the recommended list or from a search.
   */
  private boolean isRecommendList;

  private List<HashMap<String, String>> recommendItems = new ArrayList<>();
  /**
   * Fallback list shown when the search box becomes empty; while it has no entries, emptying the
   * box starts a location request instead.
   */
  private List<HashMap<String, String>> cachedItems = new ArrayList<>();

  /**
   * isFinished reports the fragment as finished once it is no longer added to an activity.
   * MSG_SHOW_KEYBOARD asks the input method to show the keyboard for the search box.
   */
  private FinishAwareHandler handler = new FinishAwareHandler() {

    @Override
    public boolean isFinished() {
      return !isAdded();
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_SEARCH_DELAY:
          break;

        case MSG_SHOW_KEYBOARD:
          inputMethodManager.showSoftInput(searchEditText, 0);
          break;
        default:
      }
    }

  };

  /**
   * Any touch on the list hides the keyboard. Returning false lets the list still scroll and
   * receive item clicks.
   */
  private View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      setKeyboardShown(false, searchEditText);
      return false;
    }
  };

  /**
   * Only the category id goes into the arguments; initData reads it back under the same key.
   */
  public static PublishCommunitySelectDialog newInstance(PublishCommunitySelectBean ctBean) {
    PublishCommunitySelectDialog dialog = new PublishCommunitySelectDialog();
    Bundle bundle = new Bundle();
    bundle.putString(KEY_CATE_ID, ctBean.getCateId());
    dialog.setArguments(bundle);
    return dialog;
  }

  /**
   * Showing both requests input for the field and toggles the keyboard in forced mode. Hiding is
   * skipped when the input method manager is not active, and it always uses the search box's
   * window token.
   */
  public void setKeyboardShown(boolean isShow, EditText source) {
    if (isShow) {// show
      inputMethodManager.showSoftInput(source, InputMethodManager.SHOW_FORCED);
      inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    } else {
      if (inputMethodManager.isActive()) {
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
      }
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The untitled full-screen black theme makes the dialog cover the whole screen.
    setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The order matters: initView looks up the views and the input method manager that initData
    // and initEvent then use.
    mContentView = inflater.inflate(R.layout.activity_publish_community_select, null);
    initView();
    initData();
    initEvent();
    return mContentView;
  }

  @Override
  public void onStart() {
    super.onStart();
    if (searchEditText != null) {
      // Removing any pending message first keeps a single keyboard request when onStart runs
      // again. The keyboard then appears half a second after the dialog starts.
      handler.removeMessages(MSG_SHOW_KEYBOARD);
      handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, 500);
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // This false pairs with the true posted by showDialog.
    RxDataManager.getBus().post(new BooleanHolder(false));
    presenter.clearView();
    // Null is reported only when nothing was picked. Afterwards selectedItem is reset so a reshown
    // dialog starts empty, and any pending handler messages are dropped.
    if (selectedItem == null) {
      presenter.onItemPosted(null);
    }
    clearSearchFocus();
    setKeyboardShown(false, searchEditText);
    selectedItem = null;
    handler.removeMessages(MSG_SEARCH_DELAY);
    handler.removeMessages(MSG_SHOW_KEYBOARD);
  }

  private void clearSearchFocus() {
    if (searchEditText != null) {
      searchEditText.clearFocus();
    }
  }

  private void initView() {
    listView = (ListView) mContentView.findViewById(R.id.list_view);
    searchEditText = (EditText) mContentView.findViewById(R.id.search_edit_text);
    cancelButton = (TextView) mContentView.findViewById(R.id.cancel_button);
    clearButton = (ImageButton) mContentView.findViewById(R.id.clear_button);
    inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  private void initData() {
    categoryId = getArguments().getString(KEY_CATE_ID);

    communityAdapter = new CommunityAdapter();
    listView.setAdapter(communityAdapter);

    // The presenter gets this dialog as its view, which is how showList, showEmpty and
    // onItemPosted are reached.
    presenter = new CommunityPresenter();
    presenter.setView(this);

    searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves every editor action to the default handling.
        return false;
      }
    });

    // locationObserver is set by its field initializer during construction, so it already exists
    // here. A request is made every time the view is created.
    requestLocation();
  }

  /**
   * A non-empty cache is shown as a recommended list; otherwise location is requested again.
   */
  private void showCachedOrLocate() {
    if (cachedItems != null && cachedItems.size() > 0) {
      showCommunityList(cachedItems, true);
    } else {
      requestLocation();
    }
  }

  private void initEvent() {
    // Prefilled text is set before the text watcher is added, so it does not pass through
    // afterTextChanged. Instead the presenter is queried directly, and the cursor is placed at the
    // end of the text.
    String defaultName = getArguments().getString(KEY_DEFAULT_NAME);
    if (!TextUtils.isEmpty(defaultName)) {
      searchEditText.setText(defaultName);
      showLoading();
      searchEditText.setSelection(defaultName.length());
      presenter.onInput(defaultName);
    }

    searchEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        String c = s.toString();
        // Text still carrying character-style spans, such as an input method's composing
        // underline, is skipped until the spans are gone.
        CharacterStyle[] spans = s.getSpans(0, s.length(), CharacterStyle.class);
        if (spans != null && spans.length > 0) {
          return;
        }
        // Emptying the box hides the clear button, re-enables the presenter and falls back to the
        // cache or to location.
        if (TextUtils.isEmpty(c)) {
          hideLoading();
          presenter.setEnabled(true);
          showCachedOrLocate();
        } else {
          // At 25 or more characters a toast warns the user, but the text is still searched. For
          // example, typing the 25th character shows the toast and also sends the trimmed text to
          // the presenter.
          if (s.length() >= 25) {
            ActivityUtils.makeToast("小区最多输入25个字", getActivity());
          }
          showLoading();
          presenter.setEnabled(false);
          presenter.onInput(s.toString().trim());
        }
      }
    });

    listView.setOnTouchListener(touchListener);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WmdaAgent.onItemClick(parent, view, position, id);
        // Positions past the last adapter item are ignored, and getItemAt can still return null,
        // which the next check handles.
        if (position > communityAdapter.getCount() - 1) {
          return;
        }
        selectedItem = communityAdapter.getItemAt(position);
        if (selectedItem != null) {
          // The log tag records whether the tapped row came from the recommended fallback or from
          // a search.
          if (isRecommendList) {
            ActionLogUtils.writeActionLog(getActivity(), "newpost", "xiaoqulistclick", categoryId, "tuijian");
          } else {
            ActionLogUtils.writeActionLog(getActivity(), "newpost", "xiaoqulistclick", categoryId, "xiaoqusousuo");
          }
          presenter.onItemPosted(selectedItem);
        }
      }
    });
    cancelButton.setOnClickListener(this);
    clearButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    WmdaAgent.onViewClick(v);
    // Cancel hides the keyboard and dismisses the dialog. Clear empties the box, and the text
    // watcher then takes the empty-input path.
    if (v.getId() == R.id.cancel_button) {
      setKeyboardShown(false, searchEditText);
      dismiss();
    } else if (v.getId() == R.id.clear_button) {
      searchEditText.setText("");
    }
  }

  /**
   * 显示弹窗
   *
   * @param manager
   */
  public void showDialog(FragmentManager manager) {
    // Posting true after show pairs with the false posted in onDismiss.
    show(manager, TAG);
    RxDataManager.getBus().post(new BooleanHolder(true));
  }

  @Override
  public void showList(List<CommunityInfo> list) {
    LOGGER.d("WubaRN", "refreshListt" + list.size());
    // The adapter copies the entries into its own list, so later changes to the argument list are
    // not shown.
    communityAdapter.setData(list);
  }

  @Override
  public void showLoading() {
    // do not show loading view
    clearButton.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideLoading() {
    // do not show loading view
    clearButton.setVisibility(View.GONE);
  }

  @Override
  public void onRefreshStart() {
    // The empty view is looked up lazily on first use. onRefreshStart and showEmpty switch which
    // of the list and the empty view is visible.
    ensureEmptyView();
    listView.setVisibility(View.VISIBLE);
    mEmptyView.setVisibility(View.GONE);
  }

  @Override
  public void showEmpty() {
    ensureEmptyView();
    listView.setVisibility(View.GONE);
    mEmptyView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onItemPosted() {
    dismiss();
  }

  @Override
  public void onInvalidInput() {
    // Shows a one-button alert about the allowed characters; its button only closes the alert.
    WubaDialog.Builder dialog = new WubaDialog.Builder(getActivity());
    dialog.setTitle("提示").setMessage("仅能输入汉字,字母或数字")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                dialog.dismiss();
              }
            });
    dialog.create().show();
  }

  private void updateSelectedFromInput() {
    String name = searchEditText.getText().toString();
    if (!TextUtils.isEmpty(name)) {
      if (communityAdapter.getCount() > 0) {
        CommunityInfo communityInfo = communityAdapter.getItemAt(0);
        if (communityInfo != null && communityInfo.getName().equals(name)) {
          selectedItem = communityInfo;
          presenter.onItemPosted(selectedItem);
          return;
        }
      }
      selectedItem = new CommunityInfo();
      selectedItem.setName(name);
      presenter.onItemPosted(selectedItem);
    } else {
      selectedItem = new CommunityInfo();
      presenter.onItemPosted(selectedItem);
    }
  }

  private void ensureEmptyView() {
    if (mEmptyView == null) {
      mEmptyView = mContentView.findViewById(R.id.empty_view);
    }
  }

  /**
   * Each map is read by the fixed keys name, address, locationLat, locationLon and quYu, and a
   * missing key leaves that field null. The converted list goes to the presenter rather than
   * straight to the adapter.
   */
  private void showCommunityList(List<HashMap<String, String>> list, boolean isRecommend) {
    isRecommendList = isRecommend;
    List<CommunityInfo> communityInfoList = new ArrayList<>();
    int size = list.size();
    for (int i = 0; i < size; i++) {
      CommunityInfo item = new CommunityInfo();
      String name = list.get(i).get("name");
      String address = list.get(i).get("address");
      String lat = list.get(i).get("locationLat");
      String lon = list.get(i).get("locationLon");
      String qv = list.get(i).get("quYu");

      item.setAddress(address);
      item.setName(name);
      item.setLongitude(lon);
      item.setLatitude(lat);
      item.setDistrict(qv);
      communityInfoList.add(item);
    }
    presenter.updateList(communityInfoList);
  }

  protected void requestLocation() {
    // Removing before adding keeps the observer registered once, however often location is
    // requested.
    LOGGER.d("broker", "requestLocation mLocationObserver=" + locationObserver);
    if (locationObserver != null) {
      LocationService service = LocationService.getInstance(getActivity());
      service.removeObserver(locationObserver);
      service.addObserver(locationObserver);
    }
  }

  private Observer locationObserver = new Observer() {
    @Override
    public void update(Observable o, Object arg) {
      ILocation.WubaLocationData locationData = (ILocation.WubaLocationData) arg;
      // LOCATING calls onLocationDisabled; FAILED, and a settled state without coordinates, call
      // onLocationFailed. Both hooks are protected and empty here. Any other state is ignored.
      switch (locationData.state) {
        case ILocation.WubaLocationData.STATE_LOCATING:
          onLocationDisabled();
          break;
        case ILocation.WubaLocationData.STATE_REQUESTING_BUSINESS:
        case ILocation.WubaLocationData.STATE_BUSINESS_FAILED:
        case ILocation.WubaLocationData.STATE_SUCCESS:
          // In the three settled states the observer unregisters itself before reading the
          // coordinates, so it gets no more updates until requestLocation runs again.
          LocationService.getInstance(getActivity()).removeObserver(locationObserver);
          latitude = locationData.location.lat;
          longitude = locationData.location.lon;
          if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            onLocationFailed();
            return;
          }
          // 可能会收到多次成功的消息，延迟处理防抖
          handler.removeMessages(MSG_SEARCH_DELAY);
          handler.sendEmptyMessageDelayed(MSG_SEARCH_DELAY, 300);
          break;
        case ILocation.WubaLocationData.STATE_FAILED:
          onLocationFailed();
          break;
        default:
          break;
      }
    }
  };

  protected void onLocationDisabled() {
  }

  protected void onLocationFailed() {
  }

  private class CommunityAdapter extends BaseAdapter {
    private List<CommunityInfo> items = new ArrayList<>();
    private LayoutInflater mInflater;

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return getItemAt(position);
    }

    public CommunityInfo getItemAt(int position) {
      // Any position at or past the size yields null instead of throwing, so callers must handle
      // null.
      return position <= items.size() - 1 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      // Rows are inflated once and then reused, with the holder kept in the tag so findViewById
      // runs only on inflation.
      if (convertView == null) {
        if (mInflater == null) {
          mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        convertView = mInflater.inflate(R.layout.layout_community_select_recommend_item, null);
        viewHolder = new ViewHolder(convertView);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      CommunityInfo item = getItemAt(position);
      if (item != null) {
        viewHolder.nameView.setText(item.getName());
        viewHolder.addressView.setText(item.getAddress());
      }
      return convertView;
    }

    public void setData(List<CommunityInfo> data) {
      // Clearing and then adding everything replaces the contents in place; notifyDataSetChanged
      // makes the list redraw its rows.
      items.clear();
      items.addAll(data);
      notifyDataSetChanged();
    }

    private class ViewHolder {
      TextView nameView;
      TextView addressView;

      public ViewHolder(View view) {
        addressView = (TextView) view.findViewById(R.id.address);
        nameView = (TextView) view.findViewById(R.id.name);
      }
    }
  }
}
