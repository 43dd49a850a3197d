/*
 * Base for the fragments here. onCreateView inflates getLayoutId(), binds views with ButterKnife
 * and creates a fresh CompositeDisposable, and onDestroyView tears all three down and unregisters
 * from EventBus. The fragment counts as visible only after onHiddenChanged or setUserVisibleHint
 * reports it shown. That flag, the view-created flag and needsLoad together allow one onLazyLoad
 * call per inflated view. onCreate sets parentAct and session, so subclasses can use them from
 * then on.
 */
package com.jaltano.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.ExtensionsKt;

/**
 * Base fragment. It binds views, keeps one subscription manager per created view and registers
 * with EventBus in onCreate and again for each recreated view. It calls onLazyLoad once per created view, when that view is
 * visible.
 */
public abstract class AbsFragment extends Fragment {

    protected Activity parentAct;
    protected LocalBroadcastManager session;

    /**
     * Null until the first onCreateView, replaced for each view and disposed in onDestroyView, so
     * addSubscription must only be called while a view exists.
     */
    private CompositeDisposable subscriptions = null;
    private Unbinder viewUnbinder = null;
    /**
     * Starts false, so onLazyLoad never runs until a hidden change or a user-visible hint reports
     * the fragment shown.
     */
    private boolean visible = false;
    private boolean viewCreated = false;
    /**
     * Set by onCreateView and cleared by tryLazyLoad, which limits the load to one per inflated
     * view.
     */
    protected boolean needsLoad = false;

    public abstract int getLayoutId();

    @Override
    public void onDestroyView() {
        // Disposing first stops stream callbacks before the views they may touch are released.
        if (subscriptions != null) subscriptions.dispose();
        super.onDestroyView();
        if (viewUnbinder != null) viewUnbinder.unbind();
        // Pairs with the register call in onCreate or onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            //visible
            visible = true;
            onVisible();
        } else {
            //invisible
            visible = false;
            onInvisible();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        tryLazyLoad();
    }

    public void addSubscription(Disposable disposable) {
        subscriptions.add(disposable);
    }

    // Runs onLazyLoad once per created view, when the view exists and the fragment is visible.
    protected void tryLazyLoad() {
        // Example: if the view is created while the fragment is hidden, visible is false and
        // nothing runs. A later onHiddenChanged(false) calls onVisible, which lands here and
        // loads. Showing it again does nothing until a new view sets needsLoad again.
        if (viewCreated && visible && needsLoad) {
            needsLoad = false;
            onLazyLoad();
        }
    }

    protected void onInvisible() {
    }

    public void onLazyLoad() {
    }

    protected void onVisible() {
        tryLazyLoad();
    }

    public void showToastById(int resourceId, int duration) {
        showToast(getString(resourceId), duration);
    }

    public void showToast(String message, int duration) {
        // A duration of exactly 0 passes true; any other value passes false.
        ExtensionsKt.showActivityMessage(parentAct, message, duration == 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Also marks the view as created, so tryLazyLoad's first condition holds from this point.
        viewCreated = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        parentAct = requireActivity();
        session = ExtensionsKt.getLocalBroadcastManager(parentAct);
    }

    @Subscribe
    public void onEvent(String event) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(getLayoutId(), container, false);
        viewUnbinder = ButterKnife.bind(this, root);
        subscriptions = new CompositeDisposable();
        // The check skips registering when the onCreate registration is still active, as it is for
        // the first view; later views re-register after onDestroyView unregistered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        needsLoad = true;
        return root;
    }

}
