package com.ralreno.util.actHelper;

import android.support.v4.app.FragmentActivity;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Base of the screens on the support library. bindToLifecycle() ends a subscription when the
 * activity is destroyed.
 */
public class BaseActivity extends FragmentActivity {
    protected final String TAG = "KW_" + getClass().getSimpleName();
    private final PublishSubject<Void> destroyed = PublishSubject.create();

    public <T> Observable.Transformer<T, T> bindToLifecycle() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                return source.takeUntil(destroyed);
            }
        };
    }

    @Override
    protected void onDestroy() {
        destroyed.onNext(null);
        super.onDestroy();
    }
}
