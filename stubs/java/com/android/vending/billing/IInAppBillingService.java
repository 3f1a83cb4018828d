// Stand-in for the store's in-app billing service interface, which the billing library binds to
// and which ships in a package not served here. There is no store here: no binder is ever taken
// as the billing service, so billing never initialises and nothing is bought.
package com.android.vending.billing;

import android.os.IBinder;

public interface IInAppBillingService {

    abstract class Stub {
        public static IInAppBillingService asInterface(IBinder binder) {
            return null;
        }
    }
}
