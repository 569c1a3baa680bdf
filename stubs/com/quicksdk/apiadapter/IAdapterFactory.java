// Stand-in for the host SDK's adapter factory interface (host program, not rebuilt): how the host reaches a channel plug-in's adapters.
package com.quicksdk.apiadapter;

public interface IAdapterFactory {
    IActivityAdapter adtActivity();

    IExtendAdapter adtExtend();

    IPayAdapter adtPay();

    ISdkAdapter adtSdk();

    IUserAdapter adtUser();
}
