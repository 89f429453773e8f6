/*
 * Stand-in for play-services-ads 19.x InitializationStatus, handed to the completion listener.
 */
package com.google.android.gms.ads.initialization;

/**
 * Unlike the library's interface, this one has no getAdapterStatusMap().
 */
public interface InitializationStatus {
}
