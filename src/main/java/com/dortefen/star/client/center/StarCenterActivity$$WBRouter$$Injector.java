/*
 * Fills the target activity's jump bean from its launch intent. The "protocol" extra is read as
 * JSON through the router's serialization service and parsed into a StarCenterJumpBean.
 */
package com.dortefen.star.client.center;

import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.star.client.center.home.bean.StarCenterJumpBean;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wbrouter.core.service.IInjector;
import com.dortefen.wbrouter.core.service.SerializationService;

/**
 * Fills StarCenterActivity.mJumpBean from the route: the "protocol" extra holds the route's params
 * JSON, which is the StarCenterJumpBean itself.
 */
public class StarCenterActivity$$WBRouter$$Injector implements IInjector {
	private SerializationService serializationService;
	@Override
	public void inject(Object target) throws Exception {
		// The service is looked up again on every inject call and may be null.
		serializationService = WBRouter.getSerializationService();
		StarCenterActivity instance = (StarCenterActivity) target;
		Bundle extras = instance.getIntent().getExtras();
		String bridgeParams;
		// bridgeParams is assigned inside the condition. If the extras are missing, there is no
		// service, or "protocol" is empty, mJumpBean keeps its current value.
		if (extras != null && serializationService != null && !TextUtils.isEmpty(bridgeParams = extras.getString("protocol"))) {
			instance.mJumpBean = serializationService.formJson(bridgeParams, StarCenterJumpBean.class);
		}
	}
}
