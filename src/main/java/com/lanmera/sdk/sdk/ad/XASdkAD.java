package com.lanmera.sdk.sdk.ad;

import com.lanmera.sdk.sdk.plugs.IAdPlug;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's ad entry. Its calls go to the AdCtrl of each registered ad plug, and every ad event
 * goes to each listener.
 */
public class XASdkAD {
    /**
     * The game's answer for one show: onResult with the closing or reward event (null when no video
     * was ready), or onError when nothing could be shown.
     */
    public interface ShowResult {
        void onResult(XASdkADEvent event);

        void onError();
    }

    private static final XASdkAD inst = new XASdkAD();

    public static XASdkAD Inst() {
        return inst;
    }

    /**
     * A single control object, handed out through getControl.
     */
    private final XASdkADControl control = new XASdkADControl();
    private final List<IAdPlug> plugs = new CopyOnWriteArrayList<>();
    private final List<ISdkADListener> listeners = new CopyOnWriteArrayList<>();

    public XASdkADControl getControl() {
        return control;
    }

    public void addPlug(IAdPlug plug) {
        plugs.add(plug);
    }

    public void addListener(ISdkADListener listener) {
        listeners.add(listener);
    }

    /**
     * Each listener is called in the order it was added, on the caller's thread.
     */
    public void dispatchEvent(int eventId, XASdkADEvent event) {
        for (ISdkADListener listener : listeners) {
            listener.onResult(eventId, event);
        }
    }

    public void setAdEventParams(AdInst.AdType type, JSONObject params) {
        for (IAdPlug plug : plugs) {
            plug.getCtrl().setAdEvent(type, params);
        }
    }

    /**
     * Every ad plug gets the same ShowResult, so with two plugs it may be answered twice. With no
     * plugs, it is never answered.
     */
    public void show(AdInst.AdType type, ShowResult result) {
        for (IAdPlug plug : plugs) {
            plug.getCtrl().show(type, result);
        }
    }

    public void hide(AdInst.AdType type) {
        for (IAdPlug plug : plugs) {
            plug.getCtrl().hide(type);
        }
    }

    /**
     * True as soon as any plug's ctrl reports true; false when no plug is registered.
     */
    public boolean getFlag(AdInst.AdType type) {
        for (IAdPlug plug : plugs) {
            if (plug.getCtrl().getFlag(type)) {
                return true;
            }
        }
        return false;
    }

    public void setState(AdInst.AdType type, int state) {
        for (IAdPlug plug : plugs) {
            plug.getCtrl().setState(type, state);
        }
    }

    public void setRemoveAd(boolean removeAd) {
        for (IAdPlug plug : plugs) {
            plug.getCtrl().setRemoveAd(removeAd);
        }
    }
}
