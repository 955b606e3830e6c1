/*
 * Null-safe emptiness check: null and empty collections both return true.
 */
package com.veldador.ifbot.utils;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isNullOrEmpty(Collection collection){
        return (collection == null || collection.isEmpty());
    }
}
