package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list that React Native's autolinking generates at build time. None of the autolinked npm
 * libraries is part of this build, so it holds React Native's own MainReactPackage alone.
 */
public class PackageList {

    /**
     * The host is not kept: none of the listed packages needs its application or settings.
     */
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    /**
     * A new mutable list on each call, since the hosts append their manual packages to it.
     */
    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.<ReactPackage>asList(
                new MainReactPackage()
        ));
    }
}
