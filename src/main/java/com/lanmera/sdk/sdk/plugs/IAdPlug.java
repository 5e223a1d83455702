package com.lanmera.sdk.sdk.plugs;

import com.lanmera.sdk.sdk.ad.AdCtrl;

/**
 * An ad network registered with XASdkAD.addPlug; the game's ad calls go to its AdCtrl.
 */
public interface IAdPlug {
    /**
     * The controller that gets this network's share of the game's ad calls.
     */
    AdCtrl getCtrl();
}
