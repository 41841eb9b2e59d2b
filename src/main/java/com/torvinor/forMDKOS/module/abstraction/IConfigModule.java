package com.torvinor.forMDKOS.module.abstraction;

import com.dalvivex.sdk.platform.callback.InitCallback;

/**
 * The config side of a channel: environment, game resource type, language and init.
 */
public interface IConfigModule {

    void setEnv(String env);

    void setGameResType(String type);

    void setLanguage(String language);

    void init(InitCallback callback);
}
