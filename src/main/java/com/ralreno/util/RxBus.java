/*
 * A process-wide event bus: post pushes onto one PublishSubject, and toObservable filters it by
 * type, so subscribers get only events posted after they subscribe.
 */
package com.ralreno.util;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus on RxJava 1: post(event) reaches every subscriber of toObservable(event's class).
 */
public class RxBus {
    private static final RxBus instance = new RxBus();
    /**
     * SerializedSubject lets post be called from several threads.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }
}
