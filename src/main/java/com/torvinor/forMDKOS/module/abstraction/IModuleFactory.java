package com.torvinor.forMDKOS.module.abstraction;

/**
 * Makes the four modules of one channel.
 */
public interface IModuleFactory {

    IAccountModule createAccountModule();

    IPayModule createPayModule();

    IInfoModule createInfoModule();

    IConfigModule createConfigModule();
}
