/*
 * Registers feed item types and creates the delegator for each one. registerDelegate gives each
 * class the next integer view type. For each type string it records that view type and the row's
 * bean type, taken from the class's generic superclass. A static block registers the divider first
 * and then the other types. Lookups fall back to the divider view type, to BaseFeedItemBean, or to
 * a DefaultFeedItemProvider when a type or view type is unknown or creation fails.
 */
package com.dortefen.star.client.center.home.feed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean;
import com.dortefen.star.client.center.home.feed.item.basic.DefaultFeedItemProvider;
import com.dortefen.star.client.center.home.feed.item.cointask.InfoCoinTaskAreaDelegator;
import com.dortefen.star.client.center.home.feed.item.money.InfoMoneyAreaDelegator;
import com.dortefen.star.client.center.home.feed.item.nodata.NoDataFeedDelegator;
import com.dortefen.star.client.center.home.feed.item.nologin.NoLoginFeedDelegate;
import com.dortefen.star.client.center.home.feed.item.shareItem.ShareMakeMoneyNoImageDelegate;
import com.dortefen.star.client.center.home.feed.item.shareItem.ShareMakeMoneyNoVideoDelegate;
import com.dortefen.star.client.center.home.feed.item.shareItem.ShareMakeMoneyVideoOnImageDelegate;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class FeedDelegatorFactory {
    public static final String TAG = "STAR_FEED";

    public static final String TYPE_NO_DATA = "typeNoData";
    public static final String TYPE_NO_LOGIN = "typeNoLogin";
    public static final String TYPE_MONEY_AREA = "typeMoneyArea";
    public static final String TYPE_TASK_AREA = "typeTaskArea";

    private static final Class[] constructorParamTypes = {Context.class, ViewGroup.class};
    private static final Map<String/*type*/, Type/*Item bean Type*/> feedBeanTypes = new HashMap<>();
    private static final Map<String/*type*/, Integer/*the view type id*/> viewTypeIds = new HashMap<>();
    private static final Map<Integer/*the view type id*/, Class<? extends BaseHomeItemDelegator<? extends BaseFeedItemBean>>/*code*/> delegatorClasses = new HashMap<>();

    public static final int DIVIDER_VIEW_TYPE; // 间隔线对应的 item type ID。

    public static void registerDelegate(String type, Class<? extends BaseHomeItemDelegator<? extends BaseFeedItemBean>> delegateClass) {
        try {
            ParameterizedType genericSuperclass = null;
            Class parent = delegateClass;
            // Walks up from delegateClass to the nearest superclass reference that has type
            // arguments. For example, if Bar extends Foo and Foo extends
            // BaseFeedDelegator<FooBean>, Bar's plain superclass Foo is passed over and FooBean is
            // found one level up.
            while ((Object.class != parent) && !((genericSuperclass = parent.getGenericSuperclass() instanceof ParameterizedType ? (ParameterizedType) parent.getGenericSuperclass() : null) != null)) {
                parent = parent.getSuperclass();
            }
            if (genericSuperclass == null) {
                LOGGER.d(TAG, "FeedDelegatorFactory registerFeedDelegate; fail register type=" + type + ", delegateClass=" + delegateClass);
                return;
            }
            // The first type argument of that superclass is taken as the bean type, whichever
            // superclass it is.
            Type feedCardBeanType = genericSuperclass.getActualTypeArguments()[0];
            // 确认存在 (Context, ViewGroup) 构造方法
            delegateClass.getConstructor(constructorParamTypes);
            // Getting here requires a public (Context, ViewGroup) constructor, because
            // getConstructor throws otherwise and the catch skips registration. View types count
            // up from 0 in registration order. Registering a type string again gives it a new id
            // and points the type there, while the old id still maps to the earlier class.
            int viewType = delegatorClasses.size();
            delegatorClasses.put(viewType, delegateClass);
            viewTypeIds.put(type, viewType);
            feedBeanTypes.put(type, feedCardBeanType);
            LOGGER.d(TAG, "FeedDelegatorFactory registerFeedDelegate; type=" + type + ", delegateClass=" + delegateClass + ", feedCardBeanType=" + feedCardBeanType + ", viewType=" + viewType);
        } catch (Throwable e) {
            LOGGER.d(TAG, "FeedDelegatorFactory registerFeedDelegate fail", e);
        }
    }

    static {
        // 间隔线的 type 和处理代理器。
        String dividerType = "typeDivider";
        // Registered first, so the divider gets view type 0 when registration succeeds;
        // DIVIDER_VIEW_TYPE is read back right after.
        registerDelegate(dividerType, DefaultFeedItemProvider.class);
        DIVIDER_VIEW_TYPE = getViewType(dividerType);

        // 进行所有 Type 和 delegate 关联工作。
        registerDelegate(TYPE_MONEY_AREA, InfoMoneyAreaDelegator.class);
        registerDelegate("typeNoLogin", NoLoginFeedDelegate.class);
        registerDelegate("typeInfoNoImage", ShareMakeMoneyNoImageDelegate.class);
        registerDelegate("typeInfoOneImage", ShareMakeMoneyNoVideoDelegate.class);
        registerDelegate("typeInfoVideo", ShareMakeMoneyVideoOnImageDelegate.class);
        registerDelegate(TYPE_NO_DATA, NoDataFeedDelegator.class);
        registerDelegate(TYPE_TASK_AREA, InfoCoinTaskAreaDelegator.class);
    }

    @NonNull
    public static BaseHomeItemDelegator<? extends BaseFeedItemBean> createDelegator(@NotNull Context context, int viewType, @NotNull ViewGroup parent) {
        // An unknown viewType gives null here; the exception that follows is caught below, like
        // any constructor failure.
        Class<? extends BaseHomeItemDelegator<? extends BaseFeedItemBean>> delegateClass = delegatorClasses.get(viewType);
        try {
            Constructor<? extends BaseHomeItemDelegator<? extends BaseFeedItemBean>> constructor = delegateClass.getConstructor(constructorParamTypes);
            return constructor.newInstance(context, parent);
        } catch (Throwable e) {
            LOGGER.d(TAG, "FeedDelegatorFactory create fail", e);
        }
        // Any failure produces this default row instead of null.
        return new DefaultFeedItemProvider(context, parent);
    }

    /**
     * Item 绑定的 {@link BaseFeedItemBean} 的实际类型
     */
    @NonNull
    public static Type getFeedBeanType(String type) {
        Type feedBeanType = feedBeanTypes.get(type);
        // Unknown types bind with the base bean class.
        return feedBeanType != null ? feedBeanType : BaseFeedItemBean.class;
    }

    @NonNull
    public static int getViewType(String type) {
        Integer i = viewTypeIds.get(type);
        // Unknown or unregistered types render as the divider row.
        return i != null ? i.intValue() : DIVIDER_VIEW_TYPE;
    }

}
