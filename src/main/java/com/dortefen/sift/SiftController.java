/*
 * Hosts the filter panels in a dialog anchored to a view and picks the first panel for the
 * controller stack. Callers configure it through the chained setters. initView then either builds
 * a SiftTransitionDialog whose body holds mView or, when the dialog is already showing, swaps
 * mView back into it; both paths call show("top"). show chooses the first controller from fromType
 * and, for other types, from the filter bean's type, so setFilterBean must come first in that
 * case. Child controllers report through handleAction, and dismissal empties the stack and
 * notifies dialogNotify.
 */
package com.dortefen.sift;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.FilterBean;
import com.dortefen.sift.controllers.Controller;
import com.dortefen.sift.controllers.OnControllerActionListener;
import com.dortefen.sift.controllers.ViewController;
import com.dortefen.views.SiftTransitionDialog;
import com.dortefen.views.TransitionDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

public class SiftController extends ViewController implements DialogInterface.OnDismissListener,
		TransitionDialog.TransitionDialogListener {
	private static final String TAG = SiftController.class.getSimpleName();
	private View anchorView;
	private TransitionDialog dialog;
	private Bundle mBundle;
	private SiftInterface.FROM_TYPE fromType;
	private FilterBean filterBean;
	private DiaLogNotify dialogNotify;
	private FilterBean.FILTER_TYPE filterType;
	/**
	 * Passed to SubwayAreaSecController and CMCSiftFirLevelController when show creates them.
	 */
	private String fullPath;

	public SiftController setDialogNotify(DiaLogNotify dialogNotify) {
		this.dialogNotify = dialogNotify;
		return this;
	}

	public SiftController(Context context, OnControllerActionListener actionListener) {
		super(context, actionListener);
	}

	public SiftController setAnchorView(View anchorView) {
		this.anchorView = anchorView;
		return this;
	}

	public SiftController setBundle(Bundle bundle) {
		this.mBundle = bundle;
		return this;
	}

	public SiftController setFromType(SiftInterface.FROM_TYPE fromType) {
		this.fromType = fromType;
		return this;
	}

	public SiftController setFilterBean(FilterBean filterBean) {
		this.filterBean = filterBean;
		// The bean must be non-null because its filter type is read at once; show later switches
		// on that type.
		this.filterType = filterBean.getFilterType();
		return this;
	}

	@Override
	public boolean handleAction(Controller preController, String tag, Bundle bundle) {
		// 点击item选择事件由滑动筛选控制器进行控制的事件处理
		LOGGER.d(TAG, "tag:" + tag);
		// dialog is used without a null check, so initView must have created it before any select
		// or back event.
		if ("select".contentEquals(tag)) {
			// 如果是选择事件，Sift需要关闭弹窗；
			OnControllerActionListener listener = getActionListener();
			if (listener != null) {
				listener.handleAction(this, tag, bundle);
			}
			dialog.dismissOut();
			return true;
		} else if ("back".contentEquals(tag)) {
			// 当筛选只剩一层了，点击back相当于关闭筛选；
			if (getControllerStack().getControllerSize() == 1) {
				dialog.dismissOut();
				return true;
			} else {
				return getControllerStack().popController();
			}
		}
		return false;
	}

	@Override
	public void showAfterAnimation() {
	};

	@Override
	public void initView() {
		// A missing bundle is replaced so the filter bean can always be stored in it.
		if (mBundle == null) {
			mBundle = new Bundle();
		}

		// When the open dialog is reused, the body is cleared before mView is added again, since a
		// view can only have one parent.
		if (dialog != null && dialog.isShowing()) {
			((ViewGroup) dialog.findViewById(R.id.sift_body)).removeAllViews();
			((ViewGroup) dialog.findViewById(R.id.sift_body)).addView(mView,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			// 弹窗展开类型动画
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sift_open_anim);
			mView.setAnimation(animation);

			if (SiftInterface.FROM_TYPE.AREA != fromType || SiftInterface.FROM_TYPE.ALL_AREA_SUB != fromType) {
				mBundle.putSerializable("SIFT_ENTER_BUNDLE", filterBean);
			}
			show("top", mBundle, true, true);
		} else {
			// New dialog: transparent window with no title, this controller as dismiss and back
			// listener, and a tap on the sift_out area closes it.
			final SiftTransitionDialog siftDialog = new SiftTransitionDialog(getContext(), 0, anchorView);
			siftDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			siftDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			siftDialog.setOnDismissListener(this);
			siftDialog.setTransitionDialogListener(this);
			siftDialog.setContentView(R.layout.base_sift_dialog_out);

			// 点击空白处退出
			siftDialog.findViewById(R.id.sift_out).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WmdaAgent.onViewClick(v);
					siftDialog.dismissOut();
				}
			});
			((ViewGroup) siftDialog.findViewById(R.id.sift_body)).addView(mView,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			if (SiftInterface.FROM_TYPE.AREA != fromType || SiftInterface.FROM_TYPE.ALL_AREA_SUB != fromType) {
				mBundle.putSerializable("SIFT_ENTER_BUNDLE", filterBean);
			}
			show("top", mBundle, true, true);
			siftDialog.bindAnchorView(anchorView);
			siftDialog.show();
			// 弹窗展开类型动画
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sift_open_anim);
			mView.setAnimation(animation);
			dialog = siftDialog;
		}
	}

	@Override
	public void show(String showType, Bundle bundle, boolean shouldInterrupt, boolean animated) {
		if ("top".contentEquals(showType)) {
			// When controllers are already stacked above this one they are popped instead of a new
			// first panel being pushed.
			if (getControllerStack().getUpperController() != null) {
				getControllerStack().popControllers();
			} else {
				// AREA opens SubwayAreaSecController with fullPath and ALL_AREA_SUB opens
				// SubwayAreaFirController; both get mBundle rather than the bundle argument.
				if (SiftInterface.FROM_TYPE.AREA == fromType) {
					SubwayAreaSecController subwayAreaSecController = new SubwayAreaSecController(getContext(), this, mBundle);
					subwayAreaSecController.setFullPath(fullPath);
					getControllerStack().pushController(subwayAreaSecController, shouldInterrupt, animated);
				} else if (SiftInterface.FROM_TYPE.ALL_AREA_SUB == fromType) {
					SubwayAreaFirController subwayAreaFirController = new SubwayAreaFirController(getContext(), this, mBundle);
					getControllerStack().pushController(subwayAreaFirController, shouldInterrupt, animated);
				} else {
					// Other types branch on the filter type: cmc and cmcs each push their
					// first-level controller, only cmc receives fullPath, and any other filter
					// type pushes nothing.
					switch (filterType) {
					case cmc:
						CMCSiftFirLevelController cmcSiftFirLevelController = new CMCSiftFirLevelController(this, fromType, bundle);
						cmcSiftFirLevelController.setFullPath(fullPath);
						getControllerStack().pushController(cmcSiftFirLevelController, shouldInterrupt, animated);
						break;
					case cmcs:
						CMCSSiftFirLevelController cmcsSiftFirLevelController = new CMCSSiftFirLevelController(this, fromType, bundle);
						getControllerStack().pushController(cmcsSiftFirLevelController, shouldInterrupt, animated);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	public static interface DiaLogNotify {
		void onNotify();
	}

	@Override
	public boolean onTransitionDialogBack() {
		// Back from the dialog is delegated to this controller's own onBack.
		return onBack();
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		LOGGER.d(SiftController.TAG, "onDismiss.......");
		// Dismissal pops and clears the stack, then notifies dialogNotify when one is set.
		getControllerStack().popControllers();
		getControllerStack().clear();
		if (dialogNotify != null) {
			dialogNotify.onNotify();
		}
	}

	/**
	 * 关闭筛选弹窗
	 */
	public void dismissDialog() {
		// Uses plain dismiss, which runs onDismiss through the registered listener; does nothing
		// when no dialog is showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * @return the fullPath
	 */
	public String getFullPath() {
		return fullPath;
	}

	/**
	 * @param fullPath
	 *            the fullPath to set
	 */
	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}
}
