package com.dortefen.activity.personal.choose;

/**
 * The home town picker city_picker opens when the page is not marked isNew: the same list and answer as
 * PersonalChooseCityActivity.
 */
public class PersonalChooseCityOldActivity extends PersonalChooseCityActivity {
}
