package com.selrator.garladex.base;

import co.CollisionConfiguration2;

public final class AppComponentInstaller {

    /**
     * Replaces the holder on the app directly, letting a different factory holder be installed
     * before components are built.
     */
    public static void setComponentFactory(GarlaDexApp app, CollisionConfiguration2<ComponentFactory> componentFactory) {
        app.componentHolder = componentFactory;
    }
}
