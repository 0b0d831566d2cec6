/*
 * Billing service answering every purchase as unpaid unless a local Stub is bound.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the store app's in-app billing service, which only a phone with the store has.
 * Without a bound service of this type every purchase answers unpaid: a non-zero RESPONSE_CODE and
 * no BUY_INTENT. Only a Stub that a test binds itself answers otherwise.
 */
public interface IInAppBillingService extends IInterface {
    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            // Null or remote binders get RESPONSE_CODE 3, unlike generated AIDL code, which
            // returns null or a proxy.
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return new Stub() {
                @Override
                public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                    Bundle unpaid = new Bundle();
                    unpaid.putInt("RESPONSE_CODE", 3);
                    return unpaid;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
