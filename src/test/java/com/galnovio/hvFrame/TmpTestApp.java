package com.galnovio.hvFrame;

public class TmpTestApp extends com.galnovio.hvFrame.logicCore.hvApp {
    public void initApp() {}
    public void registerModules() {}
    public void initServices() {}
}
