package com.torvinor.framework.base

/**
 * The app's lifecycle as a module takes it; BaseModule names its own hooks.
 */
interface AppLifecycle
