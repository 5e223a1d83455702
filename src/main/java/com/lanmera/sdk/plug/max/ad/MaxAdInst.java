package com.lanmera.sdk.plug.max.ad;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;
import com.lanmera.sdk.sdk.XASdk;
import com.lanmera.sdk.sdk.ad.AdInst;
import com.lanmera.sdk.sdk.ad.XASdkAD;
import com.lanmera.sdk.sdk.ad.XASdkADControl;
import com.lanmera.sdk.sdk.ad.XASdkADEvent;

public class MaxAdInst extends AdInst {
    protected MaxAdFailListener adFailListener;
    public void setAdFailListener(MaxAdFailListener adFailListener){
        this.adFailListener=adFailListener;
    }

    public interface MaxAdFailListener{
         void adError(AdInst adInst);
    }
    /**
     * A failure goes to AdMob when MAX cannot reach its server, or on every failure once
     * errorLoadNumber reaches 3. One event can trigger both. The listener is null until MaxAdCtrl
     * sets it, and stays null for the AdMob instances themselves.
     */
    @Override
    protected void onLoad(boolean success, XASdkADEvent event) {
        super.onLoad(success,event);
        if (!success && adFailListener != null){
            if (event.message.startsWith("Failed to connect to ms.applvn.com")){
                adFailListener.adError(this);
            }

            if (errorLoadNumber>=3){
                adFailListener.adError(this);
            }

        }
    }

    protected XASdkADEvent  genMaxEvent(MaxAd ad){
        XASdkADEvent event=genAdEvent();
        event.adChannel=ad.getNetworkName();
        event.revenue= ad.getRevenue();
        event.adIdea=ad.getAdUnitId();
        event.adChannelIdeaPos =ad.getNetworkPlacement();
        // Stores the SDK country code in the currency field, not a currency code.
        event.revenueCurrency=AppLovinSdk.getInstance(XASdk.Inst().getContext()).getConfiguration().getCountryCode();
        event.displayName=ad.getFormat().getDisplayName();
        event.success=true;
        return event;
    }

    @Override
    protected XASdkADEvent genAdEvent(){
        XASdkADEvent event= super.genAdEvent();
        event.plugName= "max_ad";
        return event;
    }

    protected XASdkADEvent genErrorEvent(String msg){
        XASdkADEvent event=genAdEvent();
        event.message=msg;
        return event;
    }

    protected XASdkADEvent genMaxErrorEvent(MaxAd ad,String msg){
        XASdkADEvent event=genMaxEvent(ad);
        event.message=msg;
        return event;
    }

    protected void onAdRevenue(MaxAd ad){
        Log.d("XASdk-MaxAdInst","onAdRevenue ");
        XASdkAD.Inst().dispatchEvent(1008,genMaxEvent(ad));
    }

    /**
     * Uses the base event, so plugName is admob_ad and not max_ad. Revenue comes from the splash
     * revenue setting in millionths, e.g. 2,500,000 gives 2.5.
     */
    protected XASdkADEvent genAdMobAdEvent(){
        XASdkADEvent event= super.genAdEvent();
        XASdkADControl control = XASdkAD.Inst().getControl();
        event.plugName="admob_ad";
        event.revenue = control.getAdmobSplashRevenue()/1000000.0;
        return event;
    }

}
