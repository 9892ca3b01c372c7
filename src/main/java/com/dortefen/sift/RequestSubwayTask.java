/*
 * Loads the child areas of a parent id from the local area database in the task's background step
 * and hands the result to the listener. Callers pass the parent id as the first execute argument,
 * and each returned area is marked as having children before delivery. A null list reaches no
 * listener, while an empty list is still delivered.
 */
package com.dortefen.sift;

import android.content.Context;

import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.AreaBean;

import java.util.List;

public class RequestSubwayTask extends ConcurrentAsyncTask {

	private Context mContext;

	public RequestSubwayTask(Context context, ChangeDataListener listener) {
		mContext = context.getApplicationContext();

		this.listener = listener;
	}

	private ChangeDataListener listener;

	public interface ChangeDataListener {
		void onAreasChanged(List<AreaBean> beans);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return queryAreas((String) params[0]);
	}

	/**
	 * 按区域ID 获取区域列表
	 */
	private List<AreaBean> loadAreas(String parentId) {

		List<AreaBean> list = DatabaseClient.getInstance().getAreaDAO().getAreaList(parentId, false, false, null, null);

		if (list != null) {
			for (AreaBean areaBean : list) {
				areaBean.setHaschild(true);
			}
		}
		return list;
	}

	protected List<AreaBean> queryAreas(String... params) {
		return loadAreas(params[0]);
	}

	protected void deliverResult(List<AreaBean> areas) {
		if (areas != null) {
			listener.onAreasChanged(areas);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((List<AreaBean>) result);
	}
}
