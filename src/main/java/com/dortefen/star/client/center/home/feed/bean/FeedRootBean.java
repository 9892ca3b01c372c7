/*
 * Holds one page of feed cards. Gson reads the mixed card list through FeedListDeserializer, which
 * chooses a bean class for each card from its "type" field. Fields marked transient are not read
 * from the JSON and are set in code.
 */
package com.dortefen.star.client.center.home.feed.bean;

import com.dortefen.star.client.center.home.feed.FeedDelegatorFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of a feed tab (the model sets the tab's tabKey). Each card is read as the bean type
 * its delegator is registered with (FeedDelegatorFactory.getFeedBeanType). serverRecord is handed
 * back with the next page's request.
 */
public class FeedRootBean {
    /**
     * The adapter applies only to this field; the other fields use Gson's normal rules.
     */
    @JsonAdapter(FeedListDeserializer.class)
    public List<BaseFeedItemBean> feedDataList;
    public Map<String, Object> serverRecord;

    public transient boolean isSuccessful;
    public String tabKey;
    public transient int operationType;

    static class FeedListDeserializer implements JsonDeserializer<List<BaseFeedItemBean>> {
        @Override
        public List<BaseFeedItemBean> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            List<BaseFeedItemBean> items = new ArrayList<>();
            // A missing or non-array value gives an empty list, never null.
            if (json == null || !json.isJsonArray()) {
                return items;
            }
            JsonArray array = json.getAsJsonArray();
            for (JsonElement element : array) {
                // Elements that are not objects are skipped, including numbers, strings and JSON
                // nulls. For example, [{"type":"a"}, 3, null] gives at most one item.
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject object = element.getAsJsonObject();
                JsonElement type = object.get("type");
                // A missing or JSON-null "type" is passed to getFeedBeanType as null.
                Type beanType = FeedDelegatorFactory.getFeedBeanType(type == null || type.isJsonNull() ? null : type.getAsString());
                // Uses the same Gson context, so the chosen subclass's fields are read with the
                // usual rules. A null result is left out of the list.
                BaseFeedItemBean item = context.deserialize(object, beanType);
                if (item != null) {
                    items.add(item);
                }
            }
            return items;
        }
    }
}
