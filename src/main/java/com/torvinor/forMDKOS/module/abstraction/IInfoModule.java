package com.torvinor.forMDKOS.module.abstraction;

import com.torvinor.module.platform.data.GameData;

import java.util.Map;

/**
 * The info side of a channel: the role entering the game, the device id and the bind state.
 */
public interface IInfoModule {

    void enterGame(GameData data);

    void setDeviceId(Map<String, ?> params);

    String getBindState();
}
