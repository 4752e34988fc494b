// Stand-in for Android Upload Service 4.x (net.gotev:uploadservice) RequestObserver, which no
// registry serves. Once registered, it passes every upload's events to its delegate on the main
// thread, until its lifecycle owner is destroyed.
package net.gotev.uploadservice.observer.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.gotev.uploadservice.data.BroadcastData;

public class RequestObserver extends BroadcastReceiver implements LifecycleEventObserver {

  private final Context context;
  private final RequestObserverDelegate delegate;
  private boolean registered;

  public RequestObserver(Context context, LifecycleOwner lifecycleOwner,
      RequestObserverDelegate delegate) {
    this.context = context;
    this.delegate = delegate;
    lifecycleOwner.getLifecycle().addObserver(this);
  }

  public void register() {
    if (!registered) {
      LocalBroadcastManager.getInstance(context)
          .registerReceiver(this, new IntentFilter(BroadcastData.ACTION));
      registered = true;
    }
  }

  @Override public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
    if (event == Lifecycle.Event.ON_DESTROY && registered) {
      LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
      registered = false;
    }
  }

  @Override public void onReceive(Context receiverContext, Intent intent) {
    BroadcastData data = BroadcastData.fromIntent(intent);
    if (data == null) {
      return;
    }
    switch (data.status) {
      case IN_PROGRESS:
        delegate.onProgress(context, data.uploadInfo);
        break;
      case SUCCESS:
        delegate.onSuccess(context, data.uploadInfo, data.serverResponse);
        break;
      case ERROR:
        delegate.onError(context, data.uploadInfo, data.exception);
        break;
      case COMPLETED:
        delegate.onCompleted(context, data.uploadInfo);
        break;
    }
  }
}
